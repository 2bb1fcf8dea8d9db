/*
 * Covers the Mine tab and the screens it opens. Each test signs a fresh stub-server user in
 * through the real login screen with signIn, then drives the profile, QR code, addresses,
 * favourites, passwords, phone, WeChat, invitation code, account deletion or the info pages.
 * Assertions read the server's user fields directly, so a change counts only once the server holds
 * it. Screens that return data are finished and their result is handed to the caller with
 * receiveResult. Screens that reload on return are brought back through resume on their
 * ActivityController. Helpers reach rows by index, so layout order matters.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.bean.UserInfoBean;
import com.selrozo.app.view.login.LoginActivity;
import com.selrozo.app.view.mall.MallOrderDetailsActivity;
import com.selrozo.app.view.message.MessageChatActivity;
import com.selrozo.app.view.mine.MineAboutActivity;
import com.selrozo.app.view.mine.MineAddressAddActivity;
import com.selrozo.app.view.mine.MineAddressRegulateActivity;
import com.selrozo.app.view.mine.MineAppFilingsActivity;
import com.selrozo.app.view.mine.MineChangePasswordActivity;
import com.selrozo.app.view.mine.MineCollectActivity;
import com.selrozo.app.view.mine.MineDestroyActivity;
import com.selrozo.app.view.mine.MineForgetPasswordActivity;
import com.selrozo.app.view.mine.MineInformationActivity;
import com.selrozo.app.view.mine.MineInvitationCodeActivity;
import com.selrozo.app.view.mine.MinePaymentForgetActivity;
import com.selrozo.app.view.mine.MinePaymentSetActivity;
import com.selrozo.app.view.mine.MinePhoneActivity;
import com.selrozo.app.view.mine.MinePhoneBindActivity;
import com.selrozo.app.view.mine.MinePriActivity;
import com.selrozo.app.view.mine.MineQRCodeActivity;
import com.selrozo.app.view.mine.MineUserActivity;
import com.selrozo.app.view.mine.MineWeChatActivity;
import com.selrozo.stub.MineApi;
import com.selrozo.stub.StubServer;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/** The Mine tab and the profile and account screens it opens, against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTest {

    // ---- 1. header ----

    @Test
    public void mineTabShowsUserAndBalanceAndCopiesAccount() {
        StubServer.User mia = user("13900000001", "Mia");
        // A balance of 12.5 is shown with two decimals as 12.50, once the user info reply has
        // arrived.
        mia.balance = new BigDecimal("12.5");
        MainActivity main = signIn(mia);
        click(main, R.id.tab_mine);

        assertEquals("Mia", text(main, R.id.mine_user_name));
        assertEquals("账号：" + mia.account, text(main, R.id.mine_user_account));
        // The avatar is checked through the drawee controller; see shows.
        assertTrue(shows(main.findViewById(R.id.mine_user_avatar), mia.userAvatar));
        idleUntil("balance shown", () -> "12.50".equals(text(main, R.id.mine_user_balance)));

        // Copy puts the account on the clipboard as the first item of the primary clip and
        // confirms it with a toast.
        click(main, R.id.copy_account);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mia.account, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("账号已复制成功", toast());
    }

    // ---- 2. profile ----

    @Test
    public void profileChangesNameGenderAndAvatarAndTabShowsThem() throws Exception {
        StubServer.User nia = user("13900000002", "Nia");
        MainActivity main = signIn(nia);
        MineInformationActivity info = profile(main).get();
        // Kept so that the profile's result can be delivered back to the main screen at the end.
        Intent infoIntent = info.getIntent();
        // Edits start only after the onResume reply has been taken; see awaitProfile.
        awaitProfile(info);

        // Nickname: a blank one is refused, a new one saved.
        row(info, 1);
        // Whitespace alone counts as blank, and the refusal is immediate, with no wait.
        type(info, R.id.input_left, "  ");
        click(info, R.id.button_two_right);
        assertEquals("请输入有效昵称", toast());
        // Row 1 is tapped again to reopen the nickname input.
        row(info, 1);
        type(info, R.id.input_left, "Nina");
        click(info, R.id.button_two_right);
        // Waits for the server's user field and the success toast together.
        idleUntil("name saved", () -> "Nina".equals(nia.userName) && "修改成功".equals(toast()));

        // Gender: checking the second button saves "2".
        row(info, 2);
        RadioGroup pitch = info.findViewById(R.id.mine_pitch);
        pitch.getChildAt(1).performClick();
        idleUntil("gender saved", () -> "2".equals(nia.sex));

        // Avatar: a file that is no picture is refused with a message.
        File text = new File(app.getCacheDir(), "face.txt");
        Files.write(text.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        pickAvatar(info, text);
        // showedToast checks every toast shown so far, not just the latest, so a later toast
        // cannot hide the failure.
        idleUntil("unreadable picture refused", () -> ShadowToast.showedToast("图片处理失败"));

        // A picture is picked through the picker stand-in, compressed, uploaded, saved.
        File png = new File(app.getCacheDir(), "face.png");
        // A real 64 × 48 RGB PNG written with ImageIO on the JVM.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        pickAvatar(info, png);
        // Uploaded files are served under /files/ on the stub server's HTTP port; the saved URL
        // must start there and must match the stored preference.
        String base = "http://127.0.0.1:" + server.getHttpPort() + "/files/";
        idleUntil("avatar saved", () -> nia.userAvatar.startsWith(base)
                && nia.userAvatar.equals(prefs("FxMyConfig").getString("userAvatar", "")));

        // Back: the tab shows the new name and avatar.
        click(info, R.id.tob_bar_left_btn);
        // The back button finishes the profile with change set to 1 in its result.
        assertTrue(info.isFinishing());
        assertEquals("1", shadowOf(info).getResultIntent().getStringExtra("change"));
        // receiveResult passes the profile's result to the main screen against the original
        // intent, since Robolectric does not deliver it itself.
        shadowOf(main).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("Nina", text(main, R.id.mine_user_name));
        assertTrue(shows(main.findViewById(R.id.mine_user_avatar), nia.userAvatar));
        // Waits until the new avatar URL has been decoded for display.
        awaitDecoded(nia.userAvatar);
    }

    // ---- 3. QR code ----

    @Test
    public void qrCodeShowsAndIsSavedOnlyWithStoragePermission() throws Exception {
        StubServer.User olga = user("13900000003", "Olga");
        MainActivity main = signIn(olga);
        click(main, R.id.tab_mine);
        click(main, R.id.qr_code_icon);
        MineQRCodeActivity qr = follow(MineQRCodeActivity.class);
        assertEquals("Olga", text(qr, R.id.user_name));
        ImageView code = qr.findViewById(R.id.user_qr_code);
        idleUntil("QR image shown", () -> code.getDrawable() != null);

        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        click(qr, R.id.save_btn);
        // Without the storage permission the save is refused at once, and nothing is written.
        assertEquals("获取相册读写权限失败,请前往“设置”授权后再试", toast());
        assertEquals(0, count(dir));

        // Granted on the application, which is where the permission check looks.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(qr, R.id.save_btn);
        idleUntil("image saved", () -> "图片已保存".equals(toast()));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // 0x89 followed by P is how the PNG signature starts, so the saved file is a PNG.
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals('P', bytes[1]);
    }

    // ---- 4. addresses ----

    @Test
    public void addressesAddEditDeleteAndPickForOrder() {
        StubServer.User pia = user("13900000004", "Pia");
        MainActivity main = signIn(pia);
        MineInformationActivity info = profile(main).get();
        // Row 9 of the profile opens the address list, whose controller is kept so the list can be
        // brought back later.
        row(info, 9);
        ActivityController<MineAddressRegulateActivity> listC = followController(MineAddressRegulateActivity.class);
        MineAddressRegulateActivity list = listC.get();

        // Add: a missing detail is refused by the server, a full one saved.
        click(list, R.id.mine_address_button);
        MineAddressAddActivity add = follow(MineAddressAddActivity.class);
        // Field 0 is prefilled with the user's name.
        assertEquals("Pia", fieldValue(add, 0).getText().toString());
        fieldValue(add, 2).setText("Beijing");
        click(add, R.id.save);
        // The refusal comes from the server, so it is awaited, and the add screen must stay open.
        idleUntil("detail required", () -> "请填写详细地址".equals(toast()));
        assertFalse(add.isFinishing());
        type(add, R.id.detail, "Road 1");
        click(add, R.id.save);
        idleUntil("address added", () -> add.isFinishing());
        // The server stores field 2 and the detail joined by a comma.
        assertEquals("Beijing,Road 1", MineApi.addresses(pia).get(0).get("address"));

        ListView rows = list.findViewById(R.id.mine_address_frame);
        // The list reloads in onResume, so the screen is resumed before its rows are counted.
        resume(listC);
        idleUntil("address listed", () -> rows.getAdapter().getCount() == 1);
        // getView builds the row straight from the adapter instead of reading the list's laid-out
        // children.
        View item = rows.getAdapter().getView(0, null, rows);
        // The row shows the stored address with the comma removed.
        assertEquals("BeijingRoad 1", ((TextView) item.findViewById(R.id.mine_address_value)).getText().toString());

        // Edit.
        item.findViewById(R.id.edit).performClick();
        MineAddressAddActivity edit = follow(MineAddressAddActivity.class);
        // Editing splits the stored address back into field 2 and the detail.
        assertEquals("Beijing", fieldValue(edit, 2).getText().toString());
        assertEquals("Road 1", text(edit, R.id.detail));
        type(edit, R.id.detail, "Road 2");
        click(edit, R.id.save);
        idleUntil("address edited", () -> "Beijing,Road 2".equals(MineApi.addresses(pia).get(0).get("address")));

        // Pick for an order: the order screen gets the address without commas and its id.
        MallOrderDetailsActivity order = start(MallOrderDetailsActivity.class,
                new Intent(app, MallOrderDetailsActivity.class).putExtra("shopCarListStr", "[]"));
        // The order screen was opened with an empty cart list, which is enough to reach the
        // address picker.
        click(order, R.id.chose_address);
        MineAddressRegulateActivity picker = follow(MineAddressRegulateActivity.class);
        ListView pickRows = picker.findViewById(R.id.mine_address_frame);
        idleUntil("address listed", () -> pickRows.getAdapter().getCount() == 1);
        // The tap passes only position 0, with no view.
        pickRows.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's own intent is given as the request when its result is delivered.
        shadowOf(order).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("BeijingRoad 2", text(order, R.id.address));
        assertEquals("Pia", text(order, R.id.user_name));

        // Delete.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        // The delete button comes from a freshly built row; the wait covers both the server and
        // the reloaded list.
        idleUntil("address deleted", () -> MineApi.addresses(pia).isEmpty() && rows.getAdapter().getCount() == 0);
        assertEquals("删除成功", toast());
    }

    // ---- 5. favourites ----

    @Test
    public void favouritesListDeleteAndPickForChat() throws Exception {
        StubServer.User quinn = user("13900000005", "Quinn");
        StubServer.User rita = user("13900000006", "Rita");
        // Makes the two users friends, so the chat below has a friend to send to.
        server.makeFriends(quinn, rita);
        MineApi mine = server.area(MineApi.class);
        // Quinn gets two favourites, a.png before b.png, so deleting the first leaves b.png.
        mine.addCollect(quinn, "http://127.0.0.1:" + server.getHttpPort() + "/files/a.png");
        mine.addCollect(quinn, "http://127.0.0.1:" + server.getHttpPort() + "/files/b.png");
        MainActivity main = signIn(quinn);
        click(main, R.id.tab_mine);
        // mineRow(main, 1) opens the favourites list.
        mineRow(main, 1);
        MineCollectActivity collect = follow(MineCollectActivity.class);
        ListView rows = collect.findViewById(R.id.mine_collect);
        idleUntil("favourites listed", () -> rows.getAdapter().getCount() == 2);

        // Outside choose mode a tap does nothing; delete removes the first one.
        rows.performItemClick(null, 0, 0);
        assertFalse(collect.isFinishing());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.collect_del).performClick();
        idleUntil("favourite deleted", () -> MineApi.collects(quinn).size() == 1 && rows.getAdapter().getCount() == 1);
        String left = (String) MineApi.collects(quinn).get(0).get("collectUrl");
        assertTrue(left.endsWith("b.png"));

        // From a chat: the picked favourite is sent to the friend as an image message.
        MessageChatActivity chat = start(MessageChatActivity.class, new Intent(app, MessageChatActivity.class)
                .putExtra("chatType", "1").putExtra("targetId", rita.id).putExtra("targetName", rita.userName)
                .putExtra("targetAvatar", rita.userAvatar).putExtra("draft", "").putExtra("record", ""));
        ViewGroup buttons = chat.findViewById(R.id.bottom_btn_wrap);
        // The third button of the chat's bottom bar opens the favourites list in choose mode.
        buttons.getChildAt(2).performClick();
        MineCollectActivity picker = follow(MineCollectActivity.class);
        ListView pickRows = picker.findViewById(R.id.mine_collect);
        // Only the one favourite left after the delete is listed.
        idleUntil("favourites listed", () -> pickRows.getAdapter().getCount() == 1);
        pickRows.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The favourite is sent as message type 2, with its URL as the content.
        idleUntil("favourite sent", () -> lastMessage(quinn, rita) != null);
        assertEquals("2", lastMessage(quinn, rita).msgType);
        assertEquals(left, lastMessage(quinn, rita).msgContent);
    }

    // ---- 6. login password ----

    @Test
    public void loginPasswordChangeNeedsOldOneAndResetNeedsSmsCode() {
        StubServer.User sam = user("13900000007", "Sam");
        MainActivity main = signIn(sam);
        MineInformationActivity info = profile(main).get();
        row(info, 6);
        MineChangePasswordActivity change = follow(MineChangePasswordActivity.class);

        fieldValue(change, 0).setText("wrong");
        fieldValue(change, 1).setText("newpass1");
        fieldValue(change, 2).setText("newpass2");
        click(change, R.id.finish);
        // Two different new passwords are refused on the device, with no wait.
        assertEquals("两次密码输入不一致", toast());
        fieldValue(change, 2).setText("newpass1");
        click(change, R.id.finish);
        // The old password is checked by the server, and the user's password stays as created:
        // pass followed by the phone number.
        idleUntil("wrong old password refused", () -> "原密码错误".equals(toast()));
        assertEquals("pass13900000007", sam.password);

        fieldValue(change, 0).setText("pass13900000007");
        click(change, R.id.finish);
        idleUntil("password changed", () -> "newpass1".equals(sam.password) && "修改成功！".equals(toast()));

        // Forgotten: the SMS code goes to the bound phone, and the user types it.
        click(change, R.id.mine_forget_password);
        MineForgetPasswordActivity forget = follow(MineForgetPasswordActivity.class);
        EditText code = fieldValue(forget, 0);
        fieldValue(forget, 1).setText("again22");
        fieldValue(forget, 2).setText("again22");
        // A code of this form is refused before any request, as the immediate toast shows.
        code.setText("123");
        click(forget, R.id.finish);
        assertEquals("请输入正确的验证码", toast());
        code.setText("");
        // The send link sits in row 0, the code row.
        fieldRow(forget, 0).findViewById(R.id.code_text).performClick();
        idleUntil("code sent", () -> "发送成功".equals(toast()));
        // The sent code is not filled in; the test reads it from the server with smsCode.
        assertEquals("", code.getText().toString());
        code.setText(smsCode(sam.phone, "3"));
        click(forget, R.id.finish);
        idleUntil("password reset", () -> "again22".equals(sam.password) && "修改成功".equals(toast()));
    }

    // ---- 7. payment password ----

    @Test
    public void payPasswordSetNeedsTwoMatchingEntriesAndResetNeedsSmsCode() {
        StubServer.User tom = user("13900000008", "Tom");
        MainActivity main = signIn(tom);
        ActivityController<MineInformationActivity> infoC = profile(main);
        MineInformationActivity info = infoC.get();
        awaitProfile(info);
        row(info, 7);
        MinePaymentSetActivity set = follow(MinePaymentSetActivity.class);
        // Five digits fail the length check on the device.
        fieldValue(set, 0).setText("12345");
        fieldValue(set, 1).setText("12345");
        click(set, R.id.finish);
        assertEquals("密码长度不符", toast());
        fieldValue(set, 0).setText("123456");
        fieldValue(set, 1).setText("123457");
        click(set, R.id.finish);
        assertEquals("两次密码不一致", toast());
        fieldValue(set, 1).setText("123456");
        click(set, R.id.finish);
        // Setting succeeds once the screen finishes; the server then holds the password and the
        // preference records that one is set.
        idleUntil("pay password set", () -> set.isFinishing());
        assertEquals("123456", tom.payPassword);
        assertEquals("1", prefs("FxMyConfig").getString("setPayPassword", ""));

        // The same row now leads to the reset screen.
        resume(infoC);
        // The resume above runs the profile's onResume again, which is what changes where this row
        // leads.
        row(info, 7);
        MinePaymentForgetActivity forget = follow(MinePaymentForgetActivity.class);
        // Field 0 of the reset screen is prefilled with the bound phone.
        assertEquals(tom.phone, fieldValue(forget, 0).getText().toString());
        EditText code = fieldValue(forget, 1);
        fieldRow(forget, 1).findViewById(R.id.code_text).performClick();
        idleUntil("code sent", () -> "验证码获取成功".equals(toast()));
        assertEquals("", code.getText().toString());
        fieldValue(forget, 2).setText("654321");
        fieldValue(forget, 3).setText("654321");
        String right = smsCode(tom.phone, "4");
        // A code that cannot match: 111111 if the right one is 000000, otherwise 000000.
        code.setText(right.equals("000000") ? "111111" : "000000");
        click(forget, R.id.finish);
        idleUntil("wrong code refused", () -> "验证码错误".equals(toast()));
        // The wrong code leaves the pay password as it was.
        assertEquals("123456", tom.payPassword);
        code.setText(right);
        click(forget, R.id.finish);
        idleUntil("pay password reset", () -> forget.isFinishing());
        assertEquals("654321", tom.payPassword);
    }

    // ---- 8. phone ----

    @Test
    public void phoneChangesWithSmsCodeOfTheNewNumber() {
        StubServer.User uma = user("13900000009", "Uma");
        // Vic owns the number that the first bind tries, so the server refuses to send a code for
        // it.
        user("13900000010", "Vic");
        MainActivity main = signIn(uma);
        MineInformationActivity info = profile(main).get();
        row(info, 4);
        ActivityController<MinePhoneActivity> phoneC = followController(MinePhoneActivity.class);
        MinePhoneActivity phone = phoneC.get();
        assertEquals("13900000009", text(phone, R.id.phone));
        // The first button, then the right button of what it shows, leads to the bind screen.
        click(phone, R.id.button);
        click(phone, R.id.button_two_right);
        MinePhoneBindActivity bind = follow(MinePhoneBindActivity.class);
        ViewGroup inputs = bind.findViewById(R.id.mine_phone_input);
        TextView number = inputs.getChildAt(0).findViewById(R.id.input_left);
        TextView code = inputs.getChildAt(1).findViewById(R.id.input_left);

        // A number already registered gets no code.
        number.setText("13900000010");
        // input_right of the code row asks for a code for the number typed in row 0.
        inputs.getChildAt(1).findViewById(R.id.input_right).performClick();
        idleUntil("taken number refused", () -> "该手机号已注册".equals(toast()));
        assertEquals(0, code.getText().length());

        // The refused request still started the countdown: the user comes back for a new one.
        bind.finish();
        click(phone, R.id.button);
        click(phone, R.id.button_two_right);
        bind = follow(MinePhoneBindActivity.class);
        inputs = bind.findViewById(R.id.mine_phone_input);
        number = inputs.getChildAt(0).findViewById(R.id.input_left);
        TextView code2 = inputs.getChildAt(1).findViewById(R.id.input_left);
        // A number nobody holds does get a code.
        number.setText("13900000011");
        inputs.getChildAt(1).findViewById(R.id.input_right).performClick();
        idleUntil("code sent", () -> "验证码发送成功".equals(toast()));
        assertEquals(0, code2.getText().length());
        code2.setText(smsCode("13900000011", "5"));
        click(bind, R.id.button);
        // Copied into a local that is never reassigned, because bind is reassigned above and the
        // lambda below needs an effectively final variable.
        MinePhoneBindActivity done = bind;
        idleUntil("phone changed", () -> done.isFinishing());
        assertEquals("13900000011", uma.phone);
        // The phone screen reads the number again on resume.
        resume(phoneC);
        assertEquals("13900000011", text(phone, R.id.phone));
    }

    // ---- 9. WeChat ----

    @Test
    public void weChatBindsThroughTheSdkReply() {
        StubServer.User wen = user("13900000012", "Wen");
        StubServer.User xia = user("13900000013", "Xia");
        // Xia already holds the WeChat id that the reply code taken maps to.
        xia.wechat = "wx_taken";
        signIn(wen);
        MineWeChatActivity weChat = start(MineWeChatActivity.class);
        assertEquals("去绑定", text(weChat, R.id.button));
        click(weChat, R.id.button);

        weChatReply("taken");
        idleUntil("WeChat of another account refused", () -> "该微信已绑定其他账号".equals(toast()));
        // An empty reply code is treated as a failed authorization at once and leaves Wen unbound.
        weChatReply("");
        assertEquals("微信授权失败", toast());
        assertEquals("", wen.wechat);

        // A fresh code binds: the stored id is the code with a wx_ prefix, and the preference
        // records the binding.
        weChatReply("wencode");
        idleUntil("WeChat bound", () -> weChat.isFinishing());
        assertEquals("wx_wencode", wen.wechat);
        assertEquals("1", prefs("FxMyConfig").getString("bandWechat", ""));
    }

    // ---- 10. invitation code ----

    @Test
    public void invitationCodeNamesAnExistingAccountOnce() {
        StubServer.User yan = user("13900000014", "Yan");
        StubServer.User zoe = user("13900000015", "Zoe");
        MainActivity main = signIn(yan);
        MineInformationActivity info = profile(main).get();
        // Row 14 of the profile opens the invitation code screen.
        row(info, 14);
        MineInvitationCodeActivity invite = follow(MineInvitationCodeActivity.class);
        // An unknown code is refused by the server, and the screen stays open.
        type(invite, R.id.invitation_code_input, "999");
        click(invite, R.id.finish_btn);
        idleUntil("unknown code refused", () -> "邀请码不存在".equals(toast()));
        assertFalse(invite.isFinishing());
        // Zoe's account string serves as the code, and the server records Zoe's id as Yan's
        // inviter.
        type(invite, R.id.invitation_code_input, zoe.account);
        click(invite, R.id.finish_btn);
        idleUntil("code set", () -> invite.isFinishing());
        assertEquals("邀请码设置成功", toast());
        assertEquals(zoe.id, yan.inviterId);
    }

    // ---- 11. delete account ----

    @Test
    public void deletedAccountEndsOnLoginAndCannotLogInAgain() {
        StubServer.User abe = user("13900000016", "Abe");
        MainActivity main = signIn(abe);
        click(main, R.id.tab_mine);
        // mineRow(main, 4) opens account deletion.
        mineRow(main, 4);
        MineDestroyActivity destroy = follow(MineDestroyActivity.class);
        click(destroy, R.id.popup_show_btn);
        View popup = destroy.findViewById(R.id.destroy_pop);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup's right button cancels: the popup hides and the user still exists.
        click(destroy, R.id.button_two_right);
        assertEquals(View.GONE, popup.getVisibility());
        assertNotNull(server.user(abe.id));

        click(destroy, R.id.popup_show_btn);
        // The left button confirms: the server deletes the user, and the app goes to login with
        // the token cleared both in preferences and in QwdApplication.
        click(destroy, R.id.button_two_left);
        LoginActivity login = awaitStarted(LoginActivity.class);
        assertNull(server.user(abe.id));
        assertFalse(server.isOnline(abe.id));
        assertEquals("", prefs("FxMyConfig").getString("token", ""));
        assertEquals("", QwdApplication.token);

        // Logging in again with the old credentials is refused by the server.
        type(login, R.id.account, abe.phone);
        type(login, R.id.password, abe.password);
        click(login, R.id.login_deal);
        click(login, R.id.login_btn);
        idleUntil("login refused", () -> "账号或密码错误".equals(toast()));
    }

    // ---- 12. about, terms, privacy, filings ----

    @Test
    public void aboutTermsPrivacyAndFilingsPagesOpen() {
        StubServer.User bea = user("13900000017", "Bea");
        MainActivity main = signIn(bea);
        click(main, R.id.tab_mine);
        // Row 2 opens About; each of its two links opens a web page, checked by the URL last
        // loaded.
        mineRow(main, 2);
        MineAboutActivity about = follow(MineAboutActivity.class);
        click(about, R.id.user);
        MineUserActivity terms = follow(MineUserActivity.class);
        assertEquals("https://terms.example", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(about, R.id.pri);
        MinePriActivity privacy = follow(MinePriActivity.class);
        assertEquals("https://privacy.example", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());

        // mineRow(main, 5) opens the filings page, recognised by its title bar.
        mineRow(main, 5);
        MineAppFilingsActivity filings = follow(MineAppFilingsActivity.class);
        assertEquals("应用备案", text(filings, R.id.tob_bar_name));
    }

    // =====================================================================================

    /** Logs in with phone and password through the login screen, ending online on MainActivity. */
    private MainActivity signIn(StubServer.User u) {
        consent();
        // Launched through a controller so that the login screen can be torn down below; consent
        // is recorded before this.
        ActivityController<LoginActivity> c = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        LoginActivity login = c.get();
        type(login, R.id.account, u.phone);
        type(login, R.id.password, u.password);
        click(login, R.id.login_deal);
        click(login, R.id.login_btn);
        MainActivity main = awaitStarted(MainActivity.class);
        // MainActivity is started with FLAG_ACTIVITY_CLEAR_TASK: the login screen goes away.
        c.pause().stop().destroy();
        // Returns only after the server sees the user online, then idles once more before handing
        // back the main screen.
        idleUntil(u.userName + " online", () -> server.isOnline(u.id));
        idle();
        return main;
    }

    /** Picks the file as the new avatar through the picker stand-in. */
    private void pickAvatar(MineInformationActivity info, File file) {
        row(info, 0);
        // Row 0 of the profile opens the picture selector.
        PictureSelectActivity picker = follow(PictureSelectActivity.class);
        // The selector has asked for a file with ACTION_GET_CONTENT, and the test answers with the
        // file's Uri as RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Given the file, the selector finishes with a result of its own, which is then passed on
        // to the profile.
        assertTrue(picker.isFinishing());
        shadowOf(info).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Whether a drawee view was last given this image URL. */
    private static boolean shows(View view, String url) {
        // Relies on the controller's string form containing the image URL; with no controller set,
        // String.valueOf gives the text null, which contains no real URL.
        return String.valueOf(((SimpleDraweeView) view).getController()).contains(url);
    }

    /** Opens the profile screen from the Mine tab. */
    private ActivityController<MineInformationActivity> profile(MainActivity main) {
        click(main, R.id.tab_mine);
        click(main, R.id.mine_information);
        // The controller is returned so that callers can resume the profile later.
        return followController(MineInformationActivity.class);
    }

    /** Taps row i of the profile screen. */
    private static void row(MineInformationActivity info, int i) {
        ((ViewGroup) info.findViewById(R.id.mine_list_infor)).getChildAt(i).performClick();
        idle();
    }

    /**
     * Waits until the profile screen has taken the /user_info reply of its onResume (the bean it
     * builds from the preferences has no balance).
     */
    private static void awaitProfile(MineInformationActivity info) {
        // Reads the private userInfoBean field by reflection on each poll.
        idleUntil("profile loaded", () -> ((UserInfoBean) field(info, "userInfoBean")).getBalance() != null);
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at its superclasses, and
            // any reflection failure fails the test as an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Row i of a form built from mine_filed_right rows in R.id.mine_filed. */
    private static View fieldRow(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.mine_filed)).getChildAt(i);
    }

    private static EditText fieldValue(Activity a, int i) {
        // The value field of row i, with rows counted in form order.
        return fieldRow(a, i).findViewById(R.id.mine_filed_value);
    }

    /** The screen comes back to the front (its onResume runs again). */
    private static void resume(ActivityController<?> c) {
        // A pause followed by a resume makes onResume run again, so screens that reload there show
        // fresh server data.
        c.pause().resume();
        idle();
    }

    private static int count(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory does not exist or cannot be listed, and that
        // case counts as zero files.
        return files == null ? 0 : files.length;
    }

    private StubServer.Msg lastMessage(StubServer.User from, StubServer.User to) {
        StubServer.Msg last = null;
        // Holds the server object's monitor while scanning, so code that synchronizes on the
        // server cannot change the map mid-scan.
        synchronized (server) {
            for (Map.Entry<Integer, StubServer.Msg> e : server.messages.entrySet()) {
                // Keeps the last match in the map's iteration order, or null when none matches.
                if (from.id.equals(e.getValue().fromId()) && to.id.equals(e.getValue().toId())) {
                    last = e.getValue();
                }
            }
        }
        return last;
    }
}
