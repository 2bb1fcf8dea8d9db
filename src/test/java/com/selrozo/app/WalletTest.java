/*
 * Robolectric tests walk the wallet screens against the StubServer, reading its MineApi area for
 * sent SMS codes, orders, payouts and switches, and each user's Ys account through MineApi.ys.
 * Most tests begin with verified, which records a finished real-name check on the server user, and
 * walletOnline, which also marks the device verified and opens the Mine tab; the real-name tests
 * build that state through the screen instead. Amounts are checked in three places: the server
 * user's balance, the payout or order records, and the Mine tab's balance view. PayTask.testPaid
 * is cleared after each test and the way switches are restored in a finally block; helpers fill
 * forms, pick bill dates and read list rows.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.selrozo.app.view.message.MineBankRechargeActivity;
import com.selrozo.app.view.mine.MineAddNewBankCardActivity;
import com.selrozo.app.view.mine.MineAlipayRechargeActivity;
import com.selrozo.app.view.mine.MineAuthenticationActivity;
import com.selrozo.app.view.mine.MineAuthenticationFaceActivity;
import com.selrozo.app.view.mine.MineAuthenticationMessageActivity;
import com.selrozo.app.view.mine.MineBankCardActivity;
import com.selrozo.app.view.mine.MineBankWithdrawActivity;
import com.selrozo.app.view.mine.MineCheckActivity;
import com.selrozo.app.view.mine.MineCheckDetailsActivity;
import com.selrozo.app.view.mine.MineOpenWalletIntentActivity;
import com.selrozo.app.view.mine.MineRealNameAuthenticationActivity;
import com.selrozo.app.view.mine.MineRechargeActivity;
import com.selrozo.app.view.mine.MineRechargeWayActivity;
import com.selrozo.app.view.mine.MineRedEnvelopeDetailActivity;
import com.selrozo.app.view.mine.MineWithdrawActivity;
import com.selrozo.app.view.mine.MineWithdrawalPasswordActivity;
import com.selrozo.app.view.mine.MineWithdrawalSetActivity;
import com.selrozo.stub.MineApi;
import com.selrozo.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;

/** The wallet: real-name gate, recharge, withdrawal, bank cards, the Ys withdrawal account and bills. */
public class WalletTest extends AppTest {

    /**
     * Set in wallet() before each test; read for codes (sms by phone), orders, payouts and the way
     * switches.
     */
    private MineApi mine;

    @Before
    public void wallet() {
        mine = server.area(MineApi.class);
    }

    @After
    public void unpaid() {
        // Cleared after every test so a paid state set by one test cannot make another's Alipay
        // payment succeed.
        PayTask.testPaid = false;
    }

    @Test
    public void realNameVerificationOpensTheWalletButtons() {
        StubServer.User u = user("13900100001", "Ann");
        MainActivity main = online(u);
        // Before verification both withdraw and recharge lead to the real-name screen.
        click(main, R.id.mine_withdraw);
        follow(MineRealNameAuthenticationActivity.class);
        click(main, R.id.mine_recharge);
        MineRealNameAuthenticationActivity real = follow(MineRealNameAuthenticationActivity.class);

        type(real, R.id.name_input, "张三");
        type(real, R.id.idCard_input, "11010519491231002X");
        type(real, R.id.phoneNum_input, "13900109999");
        type(real, R.id.bank_card_input, "6222020200112233445");
        click(real, R.id.send_verification_Btn);
        idleUntil("code sent", () -> "验证码获取成功！".equals(toast()));
        // The code is the one the server recorded for the phone typed on this form.
        type(real, R.id.verificationCode_input, mine.sms.get("13900109999"));
        click(real, R.id.finish_btn);
        idleUntil("verified", real::isFinishing);

        // Verification lands in both places: isAuth "1" locally and isAuth on the server user,
        // whose Ys account takes the typed name and card.
        assertEquals("1", prefs("FxMyConfig").getString("isAuth", ""));
        assertTrue(u.isAuth);
        assertEquals("张三", MineApi.ys(u).name);
        assertEquals("6222020200112233445", MineApi.ys(u).bankNo);
        click(main, R.id.mine_recharge);
        // After verification the same buttons open MineRechargeWayActivity, with isRecharge "1"
        // for recharge and "2" for withdrawal.
        assertEquals("1", follow(MineRechargeWayActivity.class).getIntent().getStringExtra("isRecharge"));
        click(main, R.id.mine_withdraw);
        assertEquals("2", follow(MineRechargeWayActivity.class).getIntent().getStringExtra("isRecharge"));
    }

    @Test
    public void realNameRefusesBadIdNumberAndWrongCode() {
        StubServer.User u = user("13900100002", "Ben");
        loggedIn(u);
        MineRealNameAuthenticationActivity real = start(MineRealNameAuthenticationActivity.class);
        // The first ID number is refused by the server, which leaves finish_btn disabled; the
        // second is accepted and a code is sent.
        fillRealName(real, "110105198001010017");
        idleUntil("bad ID refused by the server", () -> "请输入正确的身份证号".equals(toast()));
        assertFalse(real.findViewById(R.id.finish_btn).isEnabled());

        real = start(MineRealNameAuthenticationActivity.class);
        fillRealName(real, "110105199003071239");
        idleUntil("code sent", () -> "验证码获取成功！".equals(toast()));
        String code = mine.sms.get(u.phone);
        // Picks a code sure to differ from the real one: "111111" when the real code is "000000",
        // else "000000".
        type(real, R.id.verificationCode_input, code.equals("000000") ? "111111" : "000000");
        click(real, R.id.finish_btn);
        idleUntil("wrong code refused", () -> "验证码错误".equals(toast()));
        assertFalse(real.isFinishing());
        assertFalse(u.isAuth);
        // A refused code keeps the screen open, the server user unverified and the local flag at
        // "2".
        assertEquals("2", prefs("FxMyConfig").getString("isAuth", ""));
    }

    @Test
    public void rechargeCountsOnlyPaidPayments() {
        StubServer.User u = verified("13900100003", "Cat");
        MainActivity main = walletOnline(u);
        TextView balance = main.findViewById(R.id.mine_user_balance);
        click(main, R.id.mine_recharge);
        MineRechargeWayActivity way = follow(MineRechargeWayActivity.class);
        click(way, R.id.alipay);
        follow(MineAlipayRechargeActivity.class);

        // Unpaid: the bank screen stays open with the refusal, the Alipay order brings no success.
        click(way, R.id.bank);
        ActivityController<MineBankRechargeActivity> bankC = followController(MineBankRechargeActivity.class);
        MineBankRechargeActivity bank = bankC.get();
        TextView card = bank.findViewById(R.id.recharge_bank_card);
        // verified builds the card from the phone's last four digits, 0003 here, and the screen
        // shows it masked as 6222****0003.
        idleUntil("bound card shown", () -> "6222****0003".equals(card.getText().toString()));
        bankRecharge(bank, u, "100");
        // Waits until the toast is no longer the code-sent one, meaning the debit reply arrived;
        // before server.paid is set it must not close the screen.
        idleUntil("bank debit answered", () -> !"验证码获取成功！".equals(toast()));
        assertFalse(bank.isFinishing());
        assertTrue("confirm again", bank.findViewById(R.id.confirm_recharge).isEnabled());
        MineRechargeActivity alipay = start(MineRechargeActivity.class);
        TextView tip = alipay.findViewById(R.id.recharge_tip);
        // The tip must name 50000.00 as the maximum once the screen's info arrives.
        idleUntil("max amount shown", () -> tip.getText().toString().contains("50000.00"));
        // A lone "." is submitted first; the valid 100 that follows must still create an order for
        // this user.
        type(alipay, R.id.recharge_inp, ".");
        click(alipay, R.id.recharge_btn);
        type(alipay, R.id.recharge_inp, "100");
        click(alipay, R.id.recharge_btn);
        idleUntil("order made", () -> mine.orders.values().stream().anyMatch(o -> o.userId.equals(u.id)));
        // Gives a wrongly reported success time to appear before the toast and balance are
        // checked.
        idleFor(500);
        assertNotEquals("支付成功", toast());
        assertEquals("0.00", balance.getText().toString());

        // Paid (the test's switch): both ways raise the Mine tab's balance.
        server.paid = true;
        PayTask.testPaid = true;
        // Closed during the code's countdown, the screen's countdown ends with it.
        TextView codeBtn = bank.findViewById(R.id.send_verification_btn);
        // The first bank screen is destroyed during its code countdown; the button text captured
        // right after must be unchanged 1.5 seconds later.
        bankC.pause().stop().destroy();
        String shown = codeBtn.getText().toString();
        idleFor(1500);
        assertEquals(shown, codeBtn.getText().toString());
        click(way, R.id.bank);
        MineBankRechargeActivity paidBank = follow(MineBankRechargeActivity.class);
        bankRecharge(paidBank, u, "100");
        idleUntil("bank recharge done", paidBank::isFinishing);
        // The main activity's Mine tab picks up each new balance without being reopened: 100 by
        // bank, then 50 by Alipay, gives 150.00.
        idleUntil("Mine tab shows 100.00", () -> "100.00".equals(balance.getText().toString()));
        type(alipay, R.id.recharge_inp, "50");
        click(alipay, R.id.recharge_btn);
        idleUntil("paid", () -> "支付成功".equals(toast()));
        idleUntil("Mine tab shows 150.00", () -> "150.00".equals(balance.getText().toString()));
    }

    @Test
    public void withdrawByAlipayAndBankDebitsBalanceButNotBeyondIt() {
        StubServer.User u = verified("13900100005", "Eve");
        // Set before going online so the Mine tab starts at 100.00.
        u.balance = new BigDecimal("100.00");
        MainActivity main = walletOnline(u);
        TextView balance = main.findViewById(R.id.mine_user_balance);
        idleUntil("Mine tab shows 100.00", () -> "100.00".equals(balance.getText().toString()));
        click(main, R.id.mine_withdraw);
        MineRechargeWayActivity way = follow(MineRechargeWayActivity.class);

        // Typed before the withdrawal info is in (its reply waits on the main looper), an amount
        // shows no fee yet.
        MineWithdrawActivity early = Robolectric.buildActivity(MineWithdrawActivity.class).create().get();
        type(early, R.id.mine_filed_value, "50");
        assertEquals("服务费：0.00元", text(early, R.id.service_money));
        MineBankWithdrawActivity earlyBank = Robolectric.buildActivity(MineBankWithdrawActivity.class).create().get();
        type(earlyBank, R.id.withdrawal_money, "50");
        assertEquals("服务费：0.00元", text(earlyBank, R.id.service_money));

        click(way, R.id.alipay);
        MineWithdrawActivity alipay = follow(MineWithdrawActivity.class);
        ViewGroup tips = alipay.findViewById(R.id.withdraw_tip);
        // Three tip rows mean the withdrawal info has arrived and fees can be computed.
        idleUntil("withdrawal info", () -> tips.getChildCount() == 3);
        type(alipay, R.id.account, "eve@pay.example");
        type(alipay, R.id.user_name, "Eve");
        // A lone "." is no amount yet: no fee, and it is not sent.
        type(alipay, R.id.mine_filed_value, ".");
        assertEquals("服务费：0.00元", text(alipay, R.id.service_money));
        click(alipay, R.id.withdraw_btn);
        assertEquals("请输入有效金额", toast());
        type(alipay, R.id.mine_filed_value, "50");
        // With the info in, 50 gives a fee of 1.30 and an arrival of 48.70 (50 − 1.30), and the
        // payout record must carry the same 48.70.
        assertEquals("服务费：1.30元", text(alipay, R.id.service_money));
        assertEquals("实际到账金额：48.70元", text(alipay, R.id.rel_money));
        click(alipay, R.id.withdraw_btn);
        idleUntil("Alipay withdrawal done", alipay::isFinishing);
        // The balance drops by the full 50, fee included: 100.00 to 50.00.
        assertEquals(new BigDecimal("50.00"), u.balance);
        MineApi.Payout p = mine.payouts.get(mine.payouts.size() - 1);
        assertEquals("alipay", p.way);
        assertEquals("eve@pay.example", p.account);
        assertEquals(new BigDecimal("48.70"), p.arrival);

        click(way, R.id.bank);
        MineBankWithdrawActivity bank = follow(MineBankWithdrawActivity.class);
        idleUntil("bank withdrawal info", () -> ((ViewGroup) bank.findViewById(R.id.withdraw_tip)).getChildCount() > 0);
        type(bank, R.id.withdrawal_money, ".");
        assertEquals("服务费：0.00元", text(bank, R.id.service_money));
        // 1000 is more than the 50.00 left; the server refuses it and the balance stays put.
        type(bank, R.id.withdrawal_money, "1000");
        click(bank, R.id.withdraw_btn);
        idleUntil("more than the balance refused", () -> "余额不足".equals(toast()));
        assertEquals(new BigDecimal("50.00"), u.balance);

        // The refused withdrawal can be tried again on the same screen.
        assertTrue(bank.findViewById(R.id.withdraw_btn).isEnabled());
        type(bank, R.id.withdrawal_money, "20");
        click(bank, R.id.withdraw_btn);
        idleUntil("bank withdrawal done", bank::isFinishing);
        // 20 from 50.00 leaves 30.00, and the newest payout is marked "bank".
        assertEquals(new BigDecimal("30.00"), u.balance);
        assertEquals("bank", mine.payouts.get(mine.payouts.size() - 1).way);
        idleUntil("Mine tab shows 30.00", () -> "30.00".equals(balance.getText().toString()));
    }

    @Test
    public void wayListFollowsServerSwitches() {
        StubServer.User u = verified("13900100007", "Gus");
        MainActivity main = walletOnline(u);
        // blank "0" must hide the bank way when withdrawing and aliPayRecharge "0" the Alipay way
        // when recharging, each leaving the other way visible; both go back to "1" in finally.
        mine.blank = "0";
        mine.aliPayRecharge = "0";
        try {
            click(main, R.id.mine_withdraw);
            MineRechargeWayActivity withdraw = follow(MineRechargeWayActivity.class);
            idleUntil("bank withdrawal hidden", () -> withdraw.findViewById(R.id.bank).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, withdraw.findViewById(R.id.alipay).getVisibility());

            click(main, R.id.mine_recharge);
            MineRechargeWayActivity recharge = follow(MineRechargeWayActivity.class);
            idleUntil("Alipay recharge hidden", () -> recharge.findViewById(R.id.alipay).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, recharge.findViewById(R.id.bank).getVisibility());
        } finally {
            mine.blank = "1";
            mine.aliPayRecharge = "1";
        }
    }

    @Test
    public void addBankCardAndPickIt() {
        StubServer.User u = verified("13900100008", "Hal");
        MainActivity main = walletOnline(u);
        click(main, R.id.mine_recharge);
        MineRechargeWayActivity way = follow(MineRechargeWayActivity.class);
        click(way, R.id.chose_bank_card);
        MineBankCardActivity cards = follow(MineBankCardActivity.class);
        // The top bar's right button opens the add screen; once its result returns, the card list
        // must hold exactly the one new card.
        click(cards, R.id.tob_bar_right_btn);
        MineAddNewBankCardActivity add = follow(MineAddNewBankCardActivity.class);
        type(add, R.id.bank_card_user_name, "Hal");
        type(add, R.id.bank_card_user_phone, "13900100008");
        type(add, R.id.bank_card_id, "6222000011112222");
        click(add, R.id.submit_new_card);
        returnResult(cards, add);

        ListView list = cards.findViewById(R.id.bank_card_list_view);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the first row, with no view supplied, picks that card, whose number must then
        // show on the way screen.
        list.performItemClick(null, 0, 0);
        returnResult(way, cards);
        assertEquals("6222000011112222", text(way, R.id.bank_card_id));
    }

    @Test
    public void openYsWithdrawalAndSetWithdrawalPassword() throws Exception {
        StubServer.User u = verified("13900100009", "Ivy");
        loggedIn(u);
        MineOpenWalletIntentActivity open = start(MineOpenWalletIntentActivity.class);
        // Name and ID come from the account that verified created, so the form arrives prefilled
        // from the server.
        idleUntil("bound data shown", () -> "Ivy".equals(text(open, R.id.wallet_name_input)));
        assertEquals("110105198001010016", text(open, R.id.wallet_idCard_input));
        click(open, R.id.wallet_send_verification_Btn);
        idleUntil("code sent", () -> "验证码获取成功！".equals(toast()));
        type(open, R.id.wallet_verificationCode_input, mine.sms.get(MineApi.ys(u).phone));
        click(open, R.id.finish_btn);
        idleUntil("opened", open::isFinishing);
        assertTrue(MineApi.ys(u).withdrawOpen);

        MineWithdrawalSetActivity set = start(MineWithdrawalSetActivity.class);
        // With no withdrawal password on the account the set button is visible, and it opens a
        // WebView that must load exactly the WithdrawalUrl extra.
        idleUntil("no password yet", () -> set.findViewById(R.id.setPassword).getVisibility() == View.VISIBLE);
        click(set, R.id.setPassword);
        MineWithdrawalPasswordActivity page = awaitStarted(MineWithdrawalPasswordActivity.class);
        String url = page.getIntent().getStringExtra("WithdrawalUrl");
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The user sets the password on the H5 page.
        MineApi.ys(u).withdrawPwd = "246810";

        // Opened again: one check, one dialog offering the change.
        MineWithdrawalSetActivity again = start(MineWithdrawalSetActivity.class);
        idleUntil("change offered", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Extra idle time gives a duplicate check the chance to show a second dialog; exactly one
        // must have been shown.
        idleFor(800);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the offer reveals the updatePassword control.
        assertEquals(View.VISIBLE, again.findViewById(R.id.updatePassword).getVisibility());
    }

    @Test
    public void billsByDateWithRedEnvelopeDetailAndDetailTabs() throws Exception {
        StubServer.User u = verified("13900100010", "Jay");
        StubServer.User bob = user("13900100011", "Bob");
        MainActivity main = walletOnline(u);
        server.paid = true;
        // The bills are made through the API: a 100 recharge confirmed with its SMS code, a 30
        // withdrawal, and a 5 red envelope from Bob that this user receives.
        JsonObject no = postExpectingSuccess(u, "/ys_recharge", "{\"money\":\"100\"}").getAsJsonObject("data");
        postExpectingSuccess(u, "/ys_confirm_recharge", "{\"requestNo\":\"" + no.get("requestNo").getAsString()
                + "\",\"smsCode\":\"" + mine.sms.get(MineApi.ys(u).phone) + "\"}");
        postExpectingSuccess(u, "/ys_withdraw", "{\"money\":\"30\"}");
        server.makeFriends(u, bob);
        bob.payPassword = "123456";
        bob.balance = new BigDecimal("10.00");
        postExpectingSuccess(bob, "/testPayPassword", "{\"payPassword\":\"123456\"}");
        JsonObject sent = postExpectingSuccess(bob, "/send_red_envelopes", "{\"type\":\"1\",\"num\":\"1\",\"money\":\"5\",\"receiveId\":\""
                + u.id + "\",\"remark\":\"hi\"}").getAsJsonObject("data");
        // The envelope id sits in a JSON string inside msgContent, so it is parsed a second time.
        String envelope = server.gson.fromJson(sent.get("msgContent").getAsString(), JsonObject.class).get("redEnvelopesId").getAsString();
        postExpectingSuccess(u, "/receive_red_envelopes", "{\"sendId\":\"" + bob.id + "\",\"redEnvelopesId\":\"" + envelope + "\"}");

        mineRow(main, 0);
        MineCheckActivity bills = follow(MineCheckActivity.class);
        ListView list = bills.findViewById(R.id.mine_check);
        // Three bills today, listed in the reverse of the order they were made: the envelope
        // +5.00, the withdrawal -30.00, then the recharge.
        idleUntil("today's bills", () -> list.getAdapter().getCount() == 3);
        assertEquals("收到红包-Bob", rowTitle(list, 0));
        assertEquals("+5.00", rowText(list, 0, R.id.mine_check_money));
        assertEquals("提现", rowTitle(list, 1));
        assertEquals("-30.00", rowText(list, 1, R.id.mine_check_money));
        assertEquals("零钱充值", rowTitle(list, 2));

        pickDate(bills, -1);
        idleUntil("yesterday has none", () -> list.getAdapter().getCount() == 0);
        pickDate(bills, 0);
        idleUntil("today's bills again", () -> list.getAdapter().getCount() == 3);

        // The withdrawal row starts no activity; only the envelope row opens its detail.
        list.performItemClick(null, 1, 1);
        assertEquals(null, shadowOf((android.app.Application) app).peekNextStartedActivity());
        list.performItemClick(null, 0, 0);
        MineRedEnvelopeDetailActivity detail = follow(MineRedEnvelopeDetailActivity.class);
        idleUntil("detail shown", () -> "Bob的红包".equals(text(detail, R.id.sender)));
        assertEquals("hi", text(detail, R.id.remark));

        MineCheckDetailsActivity tabs = start(MineCheckDetailsActivity.class);
        ListView rows = tabs.findViewById(R.id.mine_check_details);
        // All 8 rows show at first; the out tab narrows them to one at -0.11, and the add tab's
        // first row is +0.01.
        assertEquals(8, rows.getAdapter().getCount());
        click(tabs, R.id.mine_check_details_out);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("-0.11", rowText(rows, 0, R.id.check_details_money));
        click(tabs, R.id.mine_check_details_add);
        assertEquals("+0.01", rowText(rows, 0, R.id.check_details_money));
    }

    @Test
    public void oldAuthenticationScreensLeadToTheFaceCheck() {
        StubServer.User u = user("13900100012", "Kim");
        loggedIn(u);
        MineAuthenticationActivity auth = start(MineAuthenticationActivity.class);
        click(auth, R.id.mine_list_infor_set);
        MineAuthenticationMessageActivity message = follow(MineAuthenticationMessageActivity.class);
        assertEquals(2, ((ViewGroup) message.findViewById(R.id.mine_phone_input)).getChildCount());
        click(message, R.id.button);
        MineAuthenticationFaceActivity face = follow(MineAuthenticationFaceActivity.class);
        click(face, R.id.tob_bar_left_btn);
        assertTrue(face.isFinishing());
    }

    // ---- helpers ----

    /** A user whose real-name verification is done on the server; the bound card ends in the phone's last 4 digits. */
    private StubServer.User verified(String phone, String name) {
        StubServer.User u = user(phone, name);
        MineApi.YsAccount a = new MineApi.YsAccount();
        a.name = name;
        a.idCardNo = "110105198001010016";
        // Every verified user gets the same ID number; the card is "622202020000" plus
        // phone.substring(7), so 13900100003 gives 6222020200000003.
        a.bankNo = "622202020000" + phone.substring(7);
        a.phone = phone;
        u.ext.put("ys", a);
        u.isAuth = true;
        return u;
    }

    /** Online with the verification also stored locally, as the real-name screen leaves it. */
    private MainActivity walletOnline(StubServer.User u) {
        MainActivity main = online(u);
        // commit() writes synchronously, so isAuth is "1" before the Mine tab is opened.
        prefs("FxMyConfig").edit().putString("isAuth", "1").commit();
        click(main, R.id.tab_mine);
        return main;
    }

    private void fillRealName(MineRealNameAuthenticationActivity real, String idCard) {
        type(real, R.id.name_input, "李四");
        type(real, R.id.idCard_input, idCard);
        type(real, R.id.phoneNum_input, "13900100002");
        type(real, R.id.bank_card_input, "6222020200112233446");
        click(real, R.id.send_verification_Btn);
    }

    private void bankRecharge(MineBankRechargeActivity bank, StubServer.User u, String money) {
        type(bank, R.id.recharge_inp, money);
        click(bank, R.id.send_verification_btn);
        idleUntil("code sent", () -> "验证码获取成功！".equals(toast()));
        // The bank code is read for the Ys account's phone, which verified set to the user's
        // phone.
        type(bank, R.id.verificationCodeInput, mine.sms.get(MineApi.ys(u).phone));
        click(bank, R.id.confirm_recharge);
    }

    /** Picks today plus days in the bill screen's date dialog. */
    private static void pickDate(MineCheckActivity bills, int days) {
        click(bills, R.id.select_time);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so -1 on a month's first day gives the
        // previous month's last day.
        c.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Calendar months start at 0, hence the + 1; the shown date has no zero padding.
        assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH),
                text(bills, R.id.time_str));
    }

    private static String rowTitle(ListView list, int position) {
        return rowText(list, position, R.id.mine_check_name);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view through the adapter, with no view to reuse, and reads the text
        // of the given child id.
        return text(list.getAdapter().getView(position, null, list), id);
    }
}
