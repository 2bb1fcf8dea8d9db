/*
 * Checks the message tab and chat screens end to end: each test makes new users with fresh phone
 * numbers, ties them as friends or group members on StubServer, brings Alice online through the
 * app, and then plays the other side. That side acts through server-side sends and stores, HTTP
 * posts as that user, or a Peer socket that reads the frames pushed to Bob. Checks read the app's
 * adapters, toasts, dialogs and media players, and the server's history and group state. friends()
 * must run first, because most helpers use the alice and bob fields it sets.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrozo.app.bean.MessageListItemBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgVoiceBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.view.mailList.MailListFriendDetailActivity;
import com.selrozo.app.view.message.MessageChatActivity;
import com.selrozo.app.view.message.MessageForwardActivity;
import com.selrozo.app.view.message.MessageGroupChoseActivity;
import com.selrozo.app.view.message.MessageGroupFindRecordActivity;
import com.selrozo.app.view.message.MessageGroupInfoActivity;
import com.selrozo.app.view.message.MessageGroupMemberInfoActivity;
import com.selrozo.app.view.message.MessageNoticeActivity;
import com.selrozo.app.view.mine.MineCollectActivity;
import com.selrozo.stub.StubServer;
import com.selrozo.stub.StubServer.User;
import com.wildma.pictureselector.PictureBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Message tab and the chat screen, single and group, with a second user on the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest extends AppTest {

    /**
     * Static, so the count goes on across the tests run with this class, and each phone() call
     * gives a number not used before in that run.
     */
    private static int phones;
    /**
     * Null until friends() runs; handled() and every test read it afterwards.
     */
    private User alice;
    private User bob;

    /** Alice (the app's user) and her friend Bob. */
    private void friends() {
        // user() deletes any earlier user holding the same phone, so a number reused by another
        // class still gives a fresh account.
        alice = user(phone(), "Alice");
        bob = user(phone(), "Bob");
        server.makeFriends(alice, bob);
    }

    private static String phone() {
        // The counter is pre-incremented and padded to seven digits: the third call gives
        // "13910000003", an 11-digit number.
        return String.format("1391%07d", ++phones);
    }

    // ---- the second user: messages through the server, HTTP calls and a raw TCP connection ----

    private StubServer.Msg send(User from, User to, String msgType, String content) {
        // Single chat is chatType "1", and only the target's id is listed as recipient; msgType
        // passes through ("1" text, "2" image and "3" voice, as the tests below use them).
        return server.send("1", msgType, content, StubServer.userInfo(from), StubServer.targetInfo(to),
                Collections.singletonList(to.id));
    }

    private StubServer.Msg send(User from, StubServer.Group g, String content) {
        // A group send is always text ("1") and goes to every current member id, sender included;
        // the key set is copied into a new list before the call.
        return server.send("2", "1", content, StubServer.userInfo(from), StubServer.targetInfo(g),
                new ArrayList<>(g.members.keySet()));
    }

    /** The msgContent of each message of the user's /get_history_msg. */
    private static List<String> history(User u, String chatType, String targetId) throws Exception {
        // The body is sent as JSON {chatType, targetId} with the user's token; only each message's
        // msgContent is kept, so callers check contents, or with voice the count.
        Map<String, String> body = new HashMap<>();
        body.put("chatType", chatType);
        body.put("targetId", targetId);
        List<String> list = new ArrayList<>();
        for (JsonElement m : post(u, "/get_history_msg", body).getAsJsonArray("data")) {
            list.add(m.getAsJsonObject().get("msgContent").getAsString());
        }
        return list;
    }

    // ---- the app ----

    /** Opens the chat as MessageFragment does. */
    private ActivityController<MessageChatActivity> open(String chatType, String targetId, String name) {
        // These are the extras the chat screen reads; draft and record are empty, and position is
        // 0.
        Intent intent = new Intent(app, MessageChatActivity.class);
        Bundle b = new Bundle();
        b.putInt("position", 0);
        b.putString("chatType", chatType);
        b.putString("targetId", targetId);
        b.putString("targetName", name);
        b.putString("targetAvatar", StubServer.DEFAULT_AVATAR);
        b.putString("draft", "");
        b.putString("record", "");
        intent.putExtras(b);
        // Going through launch records the controller, so the reset after each test detaches this
        // screen's window.
        return launch(MessageChatActivity.class, intent);
    }

    private static boolean shows(Activity chat, String content) {
        // Matches the whole msgContent exactly, not a substring; for images that is the URL, and
        // for recalls the notice text the app puts in its place.
        for (MsgBean m : rows(chat)) {
            if (content.equals(m.getMsgContent())) {
                return true;
            }
        }
        return false;
    }

    private static int indexOf(Activity chat, String content) {
        // Returns the first row with that content; a missing row fails the test with the content
        // in the message.
        List<MsgBean> list = rows(chat);
        for (int i = 0; i < list.size(); i++) {
            if (content.equals(list.get(i).getMsgContent())) {
                return i;
            }
        }
        throw new AssertionError("no row " + content);
    }

    private static View rowView(Activity chat, String content, int id) {
        // row() scrolls to the position and lays the list out, so the child view exists before the
        // id is looked up in it.
        return row(chat.findViewById(R.id.chat_wrap), indexOf(chat, content)).findViewById(id);
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void longPress(View v) {
        // Both events share down time t; idling the main looper for a second runs the delayed
        // long-press callback the down event posted, and the up event is stamped a second later to
        // match.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Long-presses a row and taps an entry of the message popup. */
    private static void popup(Activity chat, String content, int viewId, int entry) {
        longPress(rowView(chat, content, viewId));
        // The latest popup window in the app is the one the long press just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(entry);
        // The entry must be visible, so a menu that hides it for this kind of message fails here
        // instead of tapping a hidden button.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
    }

    private static void touch(View v, int action, float y) {
        // Down time is 0 and x is 0; only y matters for the voice button. In voiceMessage, a drag
        // from 500 to 350 cancels and one from 500 to 480 does not.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, y, 0));
        idle();
    }

    private static MediaPlayer player(Object owner) {
        // Reads the private field named mediaPlayer by reflection; it is used on the chat activity
        // and on the application object.
        return ReflectionHelpers.getField(owner, "mediaPlayer");
    }

    /** Waits until the app has filed a message of the conversation: its row shows that last message. */
    private void handled(String chatType, String targetId, String lastMsg) {
        // The key holds only chatType and targetId, which is all the lookup needs.
        MessageListItemBean key = new MessageListItemBean();
        key.setChatType(chatType);
        key.setTargetId(targetId);
        idleUntil("message filed", () -> {
            // The database is Alice's (opened with her id); waiting on the filed last message
            // stands in for a screen change when the chat is stopped or not shown.
            MessageListItemBean row = MessageListDatabase
                    .getInstance(app, alice.id).selectMessageListItemByTargetId(key);
            return row != null && lastMsg.equals(row.getLastMsg());
        });
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body, so its length can be compared with the saved file.
            return in.readAllBytes();
        }
    }

    private String imageUrl() {
        // A path under /files on the server's HTTP port, sent as an image message's content.
        return "http://127.0.0.1:" + server.getHttpPort() + "/files/none.jpg";
    }

    // ---- jobs ----

    /** Job 1: pushed messages fill the conversation list; open clears the count; draft, pin, unpin, delete. */
    @Test
    public void conversationList() throws Exception {
        friends();
        User carol = user(phone(), "Carol");
        server.makeFriends(alice, carol);
        MainActivity main = online(alice);
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("message");
        ListView list = fragment.requireView().findViewById(R.id.msg_list);

        send(bob, alice, "1", "hello");
        send(bob, alice, "1", "are you there");
        // Both of Bob's messages fall in one conversation, so there is one row with unread count
        // "2" and the latest text.
        idleUntil("Bob's row", () -> list.getAdapter().getCount() == 1
                && text(row(list, 0), R.id.un_read_num).equals("2"));
        // The row shows the latest message of the conversation.
        assertEquals("are you there", text(row(list, 0), R.id.tem_content_dec));
        send(carol, alice, "1", "hi from Carol");
        // Carol's later message puts her row on top, so Bob's moves to position 1.
        idleUntil("Carol's row on top", () -> list.getAdapter().getCount() == 2
                && text(row(list, 0), R.id.item_content_title).equals("Carol"));

        // Open Bob's chat from its row: the count is cleared; leave a draft.
        row(list, 1).findViewById(R.id.item_content).performClick();
        idle();
        // The row starts the chat for a result; launching that same intent lets returnResult hand
        // the result back to main.
        MessageChatActivity chat = start(MessageChatActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent);
        idleUntil("history", () -> shows(chat, "hello"));
        // Rows are ordered by time to the second: the draft must be later than Carol's message.
        Thread.sleep(1100);
        type(chat, R.id.chat_inp, "see you at 8");
        click(chat, R.id.tob_bar_left_btn);
        // Waits for the chat to finish, then delivers its result so the list reloads with the
        // draft.
        returnResult(main, chat);
        // Bob is back on top because the draft time is later than Carol's message.
        View bobRow = row(list, 0);
        assertEquals("Bob", text(bobRow, R.id.item_content_title));
        assertEquals(View.GONE, bobRow.findViewById(R.id.un_read_num).getVisibility());
        // A draft replaces the last message text, with the prefix shown, and the unread badge is
        // gone.
        assertEquals("[草稿]see you at 8", text(bobRow, R.id.tem_content_dec));

        // Pin Carol, unpin her, delete her row.
        row(list, 1).findViewById(R.id.item_btn_top).performClick();
        // Pinning Carol's row moves it above Bob's newer one.
        assertEquals("Carol", text(row(list, 0), R.id.item_content_title));
        row(list, 0).findViewById(R.id.item_btn_cancel_top).performClick();
        // Unpinning returns to time order, so Bob leads again.
        assertEquals("Bob", text(row(list, 0), R.id.item_content_title));
        row(list, 1).findViewById(R.id.item_btn_del).performClick();
        // Deleting the row at position 1 (Carol's) leaves only Bob's.
        assertEquals(1, list.getAdapter().getCount());

        // Closed, the tabs leave no observer of the unread counts behind.
        leave();
        // leave() destroys every opened screen; any observer still on the "changeUnReadNum" key
        // would come from a screen that did not remove it.
        assertFalse(LiveDataBus.get().with("changeUnReadNum").hasObservers());
    }

    /** Job 2: send text and emoji, the friend gets it live and in history; older history on scrolling up; no empty send. */
    @Test
    public void singleChatSendReceiveAndHistory() throws Exception {
        friends();
        // 25 stored messages from Bob to Alice, numbered 1 to 25.
        for (int i = 1; i <= 25; i++) {
            server.store("1", "1", "old " + i, StubServer.userInfo(bob), StubServer.targetInfo(alice));
        }
        // Bob connects before Alice, so his socket receives her messages live.
        Peer bobApp = new Peer(bob);
        online(alice);
        MessageChatActivity chat = open("1", bob.id, "Bob").get();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tob_bar_name)).getText().toString());
        // The first page holds 20 messages: of 25, old 6 to old 25, so the oldest shown is "old
        // 6".
        idleUntil("latest 20 shown", () -> rows(chat).size() == 20);
        assertEquals("old 6", rows(chat).get(0).getMsgContent());

        // Scrolling to the top loads the older ones.
        ListView lv = chat.findViewById(R.id.chat_wrap);
        // Selecting position 0 puts the list at its top before the scroll state is reported.
        row(lv, 0);
        // The app's scroll listener is taken by reflection and told the scroll stopped, as a
        // finger lifting at the top would.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page brings the remaining five, so there are 25 rows with "old 1" first.
        idleUntil("older history", () -> rows(chat).size() == 25);
        assertEquals("old 1", rows(chat).get(0).getMsgContent());

        type(chat, R.id.chat_inp, "   ");
        // Input of spaces only keeps the send button hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.send_btn).getVisibility());
        // The text ends in an emoji given as a surrogate pair.
        type(chat, R.id.chat_inp, "hi Bob \uD83D\uDE00");
        click(chat, R.id.send_btn);
        idleUntil("sent", () -> shows(chat, "hi Bob \uD83D\uDE00"));
        // A successful send clears the input.
        assertEquals("", ((TextView) chat.findViewById(R.id.chat_inp)).getText().toString());

        // The next line on Bob's socket must be this message, with the emoji intact.
        JsonObject live = bobApp.next();
        assertEquals("hi Bob \uD83D\uDE00", live.get("msgContent").getAsString());
        // The message is also in Bob's history on the server.
        assertTrue(history(bob, "1", alice.id).contains("hi Bob \uD83D\uDE00"));

        // Bob answers live.
        send(bob, alice, "1", "hi Alice");
        // A message Bob sends while the chat is open shows without reopening it.
        idleUntil("answer shown", () -> shows(chat, "hi Alice"));
    }

    /** Job 3: the group title shows name and member count, the notice shows; send to and receive from the group. */
    @Test
    public void groupChat() throws Exception {
        friends();
        User carol = user(phone(), "Carol");
        // Bob owns the group, with Alice and Carol as members: three in all, hence the title
        // "Hikers(3)".
        StubServer.Group g = group("Hikers", bob, alice, carol);
        // The notice is set on the server's group object before the app opens the chat and loads
        // it.
        g.groupNotice = "Meet at 7 at the station";
        Peer bobApp = new Peer(bob);
        online(alice);
        MessageChatActivity chat = open("2", g.id, g.groupName).get();
        TextView title = chat.findViewById(R.id.tob_bar_name);
        // The title is filled in after the group info reply arrives, so it is waited for.
        idleUntil("title", () -> title.getText().toString().equals("Hikers(3)"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.group_notice).getVisibility());
        assertEquals(g.groupNotice, ((TextView) chat.findViewById(R.id.group_notice_content)).getText().toString());

        type(chat, R.id.chat_inp, "I'll bring tea");
        click(chat, R.id.send_btn);
        idleUntil("sent", () -> shows(chat, "I'll bring tea"));
        JsonObject live = bobApp.next();
        // Bob receives it as a group message, chatType "2".
        assertEquals("2", live.get("chatType").getAsString());
        assertEquals("I'll bring tea", live.get("msgContent").getAsString());

        send(bob, g, "great");
        idleUntil("received", () -> shows(chat, "great"));
        // In a group, a received row shows the sender's name.
        assertEquals("Bob", text(row(chat.findViewById(R.id.chat_wrap), indexOf(chat, "great")), R.id.user_name));
    }

    /** Job 4: a picked image is compressed, uploaded and sent; tapping opens it and the viewer saves it. */
    @Test
    public void imageMessage() throws Exception {
        friends();
        Peer bobApp = new Peer(bob);
        online(alice);
        MessageChatActivity chat = open("1", bob.id, "Bob").get();
        // Opens the panel of extra actions; its first child starts the picture picker for a
        // result.
        click(chat, R.id.bottom_flag_btn);
        ((ViewGroup) chat.findViewById(R.id.bottom_btn_wrap)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker is started with request code 21, which the results below reuse.
        assertEquals(21, pick.requestCode);

        // The picker hands back a large PNG.
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 2000 by 1500 solid-colour PNG, large enough that the app compresses it before upload.
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file that is no picture is refused with a message.
        File text = new File(app.getCacheDir(), "photo.txt");
        // A text file handed back as the picked picture cannot be decoded.
        Files.write(text.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("picture_result", new PictureBean(text.getPath())));
        // The unreadable file adds no row, only this toast.
        idleUntil("unreadable picture refused", () -> ShadowToast.showedToast("图片处理失败"));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("picture_result", new PictureBean(photo.getPath())));
        // The real photo is uploaded and sent, giving the chat's only row.
        idleUntil("image sent", () -> rows(chat).size() == 1);
        MsgBean image = rows(chat).get(0);
        assertEquals("2", image.getMsgType());
        // The message content is the uploaded file's URL; its bytes are kept to compare with the
        // saved copy.
        byte[] uploaded = download(image.getMsgContent());
        JsonObject live = bobApp.next();
        assertEquals("2", live.get("msgType").getAsString());
        // Bob receives the same URL the app shows.
        assertEquals(image.getMsgContent(), live.get("msgContent").getAsString());

        // Tapping the image opens the viewer dialog; a long click on its content opens a list
        // dialog whose first item saves.
        rowView(chat, image.getMsgContent(), R.id.msg_img).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getListView().performItemClick(null, 0, 0);
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        idleUntil("image saved", () -> "图片已保存".equals(toast()));
        // The saved file has the uploaded file's length, so what is saved is the uploaded copy,
        // not the original PNG.
        assertEquals(uploaded.length, pictures.listFiles()[0].length());
    }

    /** Job 5: a held voice button records and sends; dragging up cancels and deletes the take; the receiver plays it. */
    @Test
    public void voiceMessage() throws Exception {
        friends();
        online(alice);
        // Recording needs both permissions granted before the voice button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MessageChatActivity chat = open("1", bob.id, "Bob").get();
        click(chat, R.id.voice_btn);
        // The voice button swaps the text input for the hold-to-talk panel.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_wrap).getVisibility());
        View mic = chat.findViewById(R.id.voice_icon);
        // The file the recorder writes to; it must be gone both after a cancel and after a send.
        File take = new File(chat.getExternalFilesDir(null), "app/audio/qwd.mp3");

        // Pressed at y 500 and dragged 150 up to 350, which counts as a cancel.
        touch(mic, MotionEvent.ACTION_DOWN, 500);
        touch(mic, MotionEvent.ACTION_MOVE, 350);
        touch(mic, MotionEvent.ACTION_UP, 350);
        // The cancelled take's file is deleted.
        assertFalse(take.exists());

        // A small move (at the left edge) is no cancel. Pressed again at once, the new take is timed
        // by its own timer alone: the cancelled take's timer does not count on.
        touch(mic, MotionEvent.ACTION_DOWN, 500);
        // A 20-pixel move stays under the cancel distance.
        touch(mic, MotionEvent.ACTION_MOVE, 480);
        // Holds for 2.2 s of real time, so the take has a length and its timer runs.
        idleFor(2200);
        touch(mic, MotionEvent.ACTION_UP, 480);
        idleUntil("voice sent", () -> rows(chat).size() == 1);
        // The file is deleted after it is uploaded.
        assertFalse(take.exists());
        MsgBean voice = rows(chat).get(0);
        assertEquals("3", voice.getMsgType());
        // One message in Bob's history: the cancelled take was never sent.
        assertEquals(1, history(bob, "1", alice.id).size());
        String url = GsonUtils.toBean(voice.getMsgContent(), MsgVoiceBean.class).getUrl();
        // The content is JSON with a url and a time in seconds; 2.2 s held must count 3 or less,
        // which fails if the cancelled take's timer added its time.
        assertTrue(Integer.parseInt(GsonUtils.toBean(voice.getMsgContent(), MsgVoiceBean.class).getTime()) <= 3);

        // Bob's voice message plays when Alice taps it.
        send(bob, alice, "3", voice.getMsgContent());
        // Bob's copy shows as the second row.
        idleUntil("Bob's voice", () -> rows(chat).size() == 2);
        // The player can only prepare a source it has media info for; this one lasts 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(chat.findViewById(R.id.chat_wrap), 1).findViewById(R.id.msg_voice).performClick();
        idle();
        // The chat's own mediaPlayer field is the one that starts.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(chat)).getState());
    }

    /** Job 6: a recall shows on both sides, also after reopening the chat. */
    @Test
    public void recallShowsOnBothSides() throws Exception {
        friends();
        Peer bobApp = new Peer(bob);
        online(alice);
        ActivityController<MessageChatActivity> controller = open("1", bob.id, "Bob");
        MessageChatActivity chat = controller.get();
        type(chat, R.id.chat_inp, "wrong chat");
        click(chat, R.id.send_btn);
        idleUntil("sent", () -> shows(chat, "wrong chat"));
        // The id of Alice's message, as Bob received it.
        String sentId = bobApp.next().get("id").getAsString();
        popup(chat, "wrong chat", R.id.msg_text, R.id.withdraw_msg);
        // Alice's own recall turns her row into the notice text.
        assertTrue(shows(chat, "你撤回了一条消息"));
        JsonObject recall = bobApp.next();
        assertEquals("6", recall.get("msgType").getAsString());
        // Bob gets a frame of msgType "6" whose content is the recalled message's id.
        assertEquals(sentId, recall.get("msgContent").getAsString());

        StubServer.Msg oops = send(bob, alice, "1", "oops");
        idleUntil("Bob's message", () -> shows(chat, "oops"));
        // Bob recalls his message over HTTP, as his own client would.
        assertEquals(200, post(bob, "/withdraw_msg", Collections.singletonMap("id", oops.id)).get("code").getAsInt());
        // The recall replaces Bob's row with a notice naming him.
        idleUntil("Bob's recall shown", () -> shows(chat, "Bob撤回了一条消息") && !shows(chat, "oops"));

        // Reopened: the history (with Alice's own recall in it) still loads what came later.
        controller.pause().stop().destroy();
        // Stored after the chat is destroyed, so only the history loaded on reopening can bring
        // it.
        server.store("1", "1", "later", StubServer.userInfo(bob), StubServer.targetInfo(alice));
        MessageChatActivity again = open("1", bob.id, "Bob").get();
        idleUntil("later message", () -> shows(again, "later"));
        // Neither recalled text comes back with the reloaded history.
        assertFalse(shows(again, "wrong chat") || shows(again, "oops"));
    }

    /** Job 6: delete (also this session's messages), copy, collect an image into Mine's favourites, forward to a friend. */
    @Test
    public void deleteCopyCollectForward() throws Exception {
        friends();
        User carol = user(phone(), "Carol");
        server.makeFriends(alice, carol);
        online(alice);
        ActivityController<MessageChatActivity> controller = open("1", bob.id, "Bob");
        MessageChatActivity chat = controller.get();
        send(bob, alice, "1", "spam");
        send(bob, alice, "1", "meet at noon");
        // An image message whose content is imageUrl().
        send(bob, alice, "2", imageUrl());
        // All three messages arrive before the menu actions.
        idleUntil("received", () -> rows(chat).size() == 3);

        popup(chat, "spam", R.id.msg_text, R.id.delete_msg);
        assertFalse(shows(chat, "spam"));
        // Pausing and resuming reloads the chat; the deleted message must stay hidden.
        controller.pause().resume();
        assertTrue(shows(chat, "meet at noon"));
        assertFalse(shows(chat, "spam"));

        popup(chat, "meet at noon", R.id.msg_text, R.id.copy_msg);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the exact text on the clipboard.
        assertEquals("meet at noon", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        // A long press on the image opens the menu only, not the viewer too.
        popup(chat, imageUrl(), R.id.msg_img, R.id.collect_msg);
        // No dialog was shown, so the long press did not also open the image viewer.
        assertNull(ShadowDialog.getLatestDialog());
        idleUntil("collected", () -> "收藏成功".equals(toast()));
        // The favourites screen is opened with these extras, and its list must hold the collected
        // image.
        Intent mine = new Intent(app, MineCollectActivity.class).putExtra("userName", "Alice").putExtra("isChose", "2");
        ListView favourites = start(MineCollectActivity.class, mine).findViewById(R.id.mine_collect);
        idleUntil("favourite listed", () -> favourites.getAdapter().getCount() == 1);

        popup(chat, "meet at noon", R.id.msg_text, R.id.forward_msg);
        // Forward opens the target picker.
        MessageForwardActivity forward = follow(MessageForwardActivity.class);
        ListView targets = forward.findViewById(R.id.forward_target_list_view);
        idleUntil("friends listed", () -> targets.getAdapter().getCount() == 2);
        // The two friends are listed in no fixed order, so Carol's position is looked up.
        int pos = text(row(targets, 0), R.id.user_name).equals("Carol") ? 0 : 1;
        targets.performItemClick(row(targets, pos), pos, pos);
        idleUntil("forwarded", () -> "转发成功".equals(toast()));
        // The forwarded text reaches Carol's history with Alice.
        assertTrue(history(carol, "1", alice.id).contains("meet at noon"));
    }

    /** Job 7: "@" picks a member; a long press on an avatar mentions, a tap opens the member's or friend's page. */
    @Test
    public void mentionAndAvatars() {
        friends();
        StubServer.Group g = group("Hikers", bob, alice);
        online(alice);
        MessageChatActivity chat = open("2", g.id, g.groupName).get();
        send(bob, g, "who is coming?");
        idleUntil("received", () -> shows(chat, "who is coming?"));

        // Typing "@" starts the member chooser for a result.
        type(chat, R.id.chat_inp, "@");
        MessageGroupChoseActivity chose = start(MessageGroupChoseActivity.class,
                shadowOf(chat).peekNextStartedActivityForResult().intent);
        // Takes the chooser off the started-activity queue, so the null check after the long press
        // sees only what it started.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListView members = chose.findViewById(R.id.group_list_view);
        // The chooser lists three entries for this two-member group.
        idleUntil("members", () -> members.getAdapter().getCount() == 3);
        // Bob is at position 1 or 2 depending on order.
        int pos = text(row(members, 1), R.id.user_name).equals("Bob") ? 1 : 2;
        members.performItemClick(row(members, pos), pos, pos);
        returnResult(chat, chose);
        // The chosen member is inserted as "@Bob " with a trailing space.
        assertEquals("@Bob ", ((TextView) chat.findViewById(R.id.chat_inp)).getText().toString());

        type(chat, R.id.chat_inp, "");
        longPress(rowView(chat, "who is coming?", R.id.user_avatar));
        // From an empty input, a long press on Bob's avatar gives " @Bob ", with a leading space.
        assertEquals(" @Bob ", ((TextView) chat.findViewById(R.id.chat_inp)).getText().toString());
        // A long press starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        rowView(chat, "who is coming?", R.id.user_avatar).performClick();
        // In a group, tapping an avatar opens the member page with memberId.
        assertEquals(bob.id, follow(MessageGroupMemberInfoActivity.class).getIntent().getStringExtra("memberId"));

        MessageChatActivity single = open("1", bob.id, "Bob").get();
        send(bob, alice, "1", "hi");
        idleUntil("received", () -> shows(single, "hi"));
        rowView(single, "hi", R.id.user_avatar).performClick();
        // In a single chat, the same tap opens the friend page with targetId.
        assertEquals(bob.id, follow(MailListFriendDetailActivity.class).getIntent().getStringExtra("targetId"));
    }

    /** Job 8: the notices screen lists system notices and pending group applications; one is agreed. */
    @Test
    public void noticesAndGroupApplication() throws Exception {
        friends();
        User carol = user(phone(), "Carol");
        User dave = user(phone(), "Dave");
        // Bob is friends with Carol and Dave before he invites them.
        server.makeFriends(bob, carol);
        server.makeFriends(bob, dave);
        // Alice owns the group, so invitations to it come to her.
        StubServer.Group g = group("Hikers", alice, bob);
        MainActivity main = online(alice);
        View page = main.getSupportFragmentManager().findFragmentByTag("message").requireView();
        // One system notice plus two invitations makes the badge "3".
        server.notice(alice.id, "1", "Maintenance tonight", null);
        for (User u : new User[]{carol, dave}) {
            Map<String, String> invite = new HashMap<>();
            invite.put("groupId", g.id);
            invite.put("memberId", u.id);
            // Bob invites each of them over HTTP.
            post(bob, "/invite", invite);
        }
        TextView badge = page.findViewById(R.id.un_read_num);
        idleUntil("notice count", () -> badge.getText().toString().equals("3"));

        page.findViewById(R.id.notice).performClick();
        idle();
        // Opening the notices hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        MessageNoticeActivity notices = follow(MessageNoticeActivity.class);
        ListView system = notices.findViewById(R.id.system_list_view);
        // The system tab shows the notice's text.
        assertEquals("Maintenance tonight", text(row(system, 0), R.id.notice_content));

        click(notices, R.id.wait_msg);
        ListView waiting = notices.findViewById(R.id.wait_list_view);
        // Both invitations wait for approval.
        idleUntil("applications listed", () -> waiting.getAdapter().getCount() == 2);
        // Both agreed before the first reply: each reply removes its own row.
        row(waiting, 0).findViewById(R.id.agree_btn).performClick();
        // Both taps happen before any reply comes back.
        row(waiting, 1).findViewById(R.id.agree_btn).performClick();
        // Each reply removes its own row, so both rows go.
        idleUntil("agreed", () -> waiting.getAdapter().getCount() == 0);
        assertEquals("同意成功！", toast());
        // Both invitees are now members on the server.
        assertTrue(g.members.containsKey(carol.id) && g.members.containsKey(dave.id));
    }

    /** Job 9: group records found by keyword and by member; a tap opens the chat at the record. */
    @Test
    public void findRecords() {
        friends();
        StubServer.Group g = group("Hikers", bob, alice);
        // Three group records: Bob's "apple pie" and "cherry and apple", and Alice's "banana
        // bread".
        for (String[] m : new String[][]{{"b", "apple pie"}, {"a", "banana bread"}, {"b", "cherry and apple"}}) {
            server.store("2", "1", m[1], StubServer.userInfo(m[0].equals("a") ? alice : bob), StubServer.targetInfo(g));
        }
        online(alice);
        Intent intent = new Intent(app, MessageGroupFindRecordActivity.class).putExtra("groupId", g.id).putExtra("userId", alice.id);
        MessageGroupFindRecordActivity find = start(MessageGroupFindRecordActivity.class, intent);
        ListView records = find.findViewById(R.id.record_list_view);
        type(find, R.id.search_inp, "apple");
        // The search is repeated inside the wait until the two "apple" records are listed.
        idleUntil("found by keyword", () -> {
            click(find, R.id.search_btn);
            return records.getAdapter().getCount() == 2;
        });

        // Filtering by member goes through the member chooser, started for a result.
        click(find, R.id.group_member);
        MessageGroupChoseActivity chose = start(MessageGroupChoseActivity.class,
                shadowOf(find).peekNextStartedActivityForResult().intent);
        ListView members = chose.findViewById(R.id.group_list_view);
        // The chooser lists the group's two members.
        idleUntil("members", () -> members.getAdapter().getCount() == 2);
        int pos = text(row(members, 0), R.id.user_name).equals("Alice") ? 0 : 1;
        members.performItemClick(row(members, pos), pos, pos);
        returnResult(find, chose);
        // With Alice chosen, one record is left: her "banana bread".
        assertEquals(1, records.getAdapter().getCount());

        // Clears the queue so follow() reads the chat the record tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        records.performItemClick(row(records, 0), 0, 0);
        MessageChatActivity chat = follow(MessageChatActivity.class);
        // The chat opened from a record includes that record.
        assertTrue(shows(chat, "banana bread"));
    }

    /** Job 10: a muted conversation plays no sound, an unmuted one does. */
    @Test
    public void doNotDisturb() {
        friends();
        online(alice);
        MailListFriendDetailActivity friend = start(MailListFriendDetailActivity.class,
                new Intent(app, MailListFriendDetailActivity.class).putExtra("targetId", bob.id));
        SwitchCompat mute = friend.findViewById(R.id.msg_mute);
        // The application's mediaPlayer field is the one that plays the message sound.
        MediaPlayer sound = player(app);
        // A 60 s clip, so the player is still STARTED when it is checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(QwdApplication.URL), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // The first click mutes Bob's conversation.
        mute.performClick();
        send(bob, alice, "1", "psst");
        // Nothing on screen changes, so the wait is on the message being filed.
        handled("1", bob.id, "psst");
        // Muted: the player is never started.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(sound).getState());

        // The second click unmutes.
        mute.performClick();
        send(bob, alice, "1", "hello");
        handled("1", bob.id, "hello");
        // Unmuted: the same message path starts the sound.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
    }

    /** A group chat coming back to the front shows what arrived and was recalled meanwhile, and a cleared history. */
    @Test
    public void groupChatReloadsOnReturn() throws Exception {
        friends();
        StubServer.Group g = group("Hikers", bob, alice);
        online(alice);
        ActivityController<MessageChatActivity> controller = open("2", g.id, g.groupName);
        MessageChatActivity chat = controller.get();
        StubServer.Msg first = send(bob, g, "first");
        idleUntil("received", () -> shows(chat, "first"));

        // The chat is stopped, not destroyed, while Bob sends and recalls.
        controller.pause().stop();
        send(bob, g, "while away");
        post(bob, "/withdraw_msg", Collections.singletonMap("id", first.id));
        // The conversation's last message becomes the recall text, showing the app handled both.
        handled("2", g.id, "撤回了一条消息");
        // Coming back to the front reloads from the server.
        controller.restart().resume();
        // The reload has the new message and the recall notice, and not the recalled text.
        assertTrue(shows(chat, "while away") && shows(chat, "Bob撤回了一条消息"));
        assertFalse(shows(chat, "first"));

        // The more button opens the group info screen.
        click(chat, R.id.tob_bar_right_more);
        // The chat is stopped while the info screen covers it.
        controller.pause().stop();
        Activity info = follow(MessageGroupInfoActivity.class);
        click(info, R.id.clear_history);
        controller.restart().resume();
        // After the history is cleared, the resumed chat shows no rows.
        assertEquals(0, rows(chat).size());
    }
}
