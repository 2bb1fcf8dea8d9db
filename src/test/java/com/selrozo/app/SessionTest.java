/*
 * Robolectric tests drive MainActivity and its neighbouring screens against the StubServer held in
 * server, covering the session's life: reconnecting after the app returns to the foreground, a bad
 * token or refused socket, being kicked, logging out or deleting the account, and how pushed
 * notices, offline messages, the version check and conversation rows reach the screen. Each test
 * registers users with distinct phone numbers, brings them online through AppTest helpers, then
 * waits with idleUntil on what the server, the shared preferences, the local databases or the
 * views show. oneLoginScreen and assertLogoutNoticeNames hold the checks shared by the tests that
 * end a session.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selrozo.app.bean.MessageListItemBean;
import com.selrozo.app.common.netty.NettyClient;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.view.login.LoginActivity;
import com.selrozo.app.view.message.MessageForwardActivity;
import com.selrozo.app.view.mine.MineDestroyActivity;
import com.selrozo.stub.StubServer;

import io.netty.channel.Channel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Staying online, leaving, and what the main screen does with the servers' state. */
public class SessionTest extends AppTest {

    @Test
    public void backToForegroundVerifiesTokenAndReconnects() {
        StubServer.User u = user("13800000011", "Erin");
        loggedIn(u);
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        idleUntil("online", () -> server.isOnline(u.id));
        // Kept by identity so the check after resume can tell a new channel from this one.
        Channel first = NettyClient.getChannel();

        // Pausing and stopping sends the app to the background, where the channel is expected to
        // close; the extra second lets the server register the disconnect before isOnline is read.
        main.pause().stop();
        idleUntil("channel closed in the background", () -> !first.isOpen());
        idleFor(1000);
        assertFalse(server.isOnline(u.id));

        main.start().resume();
        // Passes only when the server sees the user again on a different channel object that is
        // active, so reusing the closed channel would not pass.
        idleUntil("online again on a new channel", () -> server.isOnline(u.id)
                && NettyClient.getChannel() != first && NettyClient.getChannel().isActive());
    }

    @Test
    public void invalidTokenLeadsToLogin() {
        StubServer.User u = user("13800000012", "Finn");
        loggedIn(u);
        // The token is overwritten after login, so MainActivity's check runs with a value the
        // server does not accept; the test passes once LoginActivity starts.
        QwdApplication.token = "expired";
        start(MainActivity.class);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void refusedConnectionDoesNotCrash() throws Exception {
        StubServer.User u = user("13800000013", "Gail");
        refusedSocket();
        loggedIn(u);
        start(MainActivity.class);
        // The app records "3" under reconnect in FxFirstFlag after the failed connect; only then
        // is the server checked to have no session for the user.
        idleUntil("connect failure noted", () -> "3".equals(prefs("FxFirstFlag").getString("reconnect", "")));
        assertFalse(server.isOnline(u.id));
    }

    @Test
    public void loginElsewhereKicksThisDeviceOffline() throws Exception {
        StubServer.User u = user("13800000014", "Hank");
        online(u);
        // A second session for the same user; this device must then show one login screen with
        // KICK_TEXT last, and its token must be the empty string, since the "?" default would mean
        // the key was removed rather than cleared.
        new Peer(u);
        oneLoginScreen(StubServer.KICK_TEXT);
        assertEquals("", prefs("FxMyConfig").getString("token", "?"));
    }

    @Test
    public void logoutFromMineTabTellsServerWhoLeft() {
        StubServer.User u = user("13800000015", "Iris");
        MainActivity main = online(u);
        // The frames are captured before logout so assertLogoutNoticeNames can search what was
        // sent while leaving.
        List<JsonObject> sent = sentFrames();
        mineRow(main, 3);
        oneLoginScreen("您已退出登录");
        idleUntil("server unbound the user", () -> !server.isOnline(u.id));
        // Read with an empty default, so this holds whether userId was cleared to empty or
        // removed.
        assertEquals("", prefs("FxMyConfig").getString("userId", ""));
        assertLogoutNoticeNames(sent, u);
    }

    /** The logout notice names the user who left, as stored before the preferences were cleared. */
    private static void assertLogoutNoticeNames(List<JsonObject> sent, StubServer.User u) {
        // Keeps the last frame whose chatType is "4", so a later notice of that type replaces an
        // earlier one.
        JsonObject notice = null;
        for (JsonObject frame : sent) {
            if (frame.has("chatType") && "4".equals(frame.get("chatType").getAsString())) {
                notice = frame;
            }
        }
        assertNotNull("no logout notice sent", notice);
        // msgFrom is itself a JSON object encoded as a string, so it is parsed a second time
        // before its id and userName are compared.
        JsonObject from = new Gson().fromJson(notice.get("msgFrom").getAsString(), JsonObject.class);
        assertEquals(u.id, from.get("id").getAsString());
        assertEquals(u.userName, from.get("userName").getAsString());
    }

    @Test
    public void deletedAccountShowsOneLoginScreen() {
        StubServer.User u = user("13800000020", "Olga");
        MainActivity main = online(u);
        List<JsonObject> sent = sentFrames();
        mineRow(main, 4);
        // Confirming in the popup with the left of its two buttons must end the session just as
        // logout does: same toast, same notice.
        MineDestroyActivity destroy = follow(MineDestroyActivity.class);
        click(destroy, R.id.popup_show_btn);
        click(destroy, R.id.button_two_left);
        oneLoginScreen("您已退出登录");
        assertLogoutNoticeNames(sent, u);
    }

    /** The login screen is started once, and the session's end has no second, "expired" toast. */
    private void oneLoginScreen(String lastToast) {
        awaitStarted(LoginActivity.class);
        // The closed channel's reconnect check would answer within this time.
        idleFor(1500);
        // No activity may start after LoginActivity; a second, reconnect-driven start would appear
        // here.
        assertNull(shadowOf((Application) app).getNextStartedActivity());
        assertEquals(lastToast, toast());
        assertFalse(ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    @Test
    public void systemNoticesAreStoredAndCounted() {
        StubServer.User u = user("13800000016", "Jack");
        MainActivity main = online(u);
        // Both badges share the id un_read_num and are told apart by the fragment tags "message"
        // and "mailList".
        TextView noticeBadge = main.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.un_read_num);
        TextView friendBadge = main.getSupportFragmentManager().findFragmentByTag("mailList").getView().findViewById(R.id.un_read_num);

        // Type "1" goes to the message badge and into the user's MessageListDatabase notices; type
        // "3" goes to the friend badge instead.
        server.notice(u.id, "1", "系统维护通知", null);
        idleUntil("notice badge", () -> noticeBadge.getVisibility() == View.VISIBLE && "1".equals(noticeBadge.getText().toString()));
        assertEquals("系统维护通知", MessageListDatabase.getInstance(app, u.id).selectNotice().get(0).getNoticeContent());

        server.notice(u.id, "3", "Kate申请添加您为好友", null);
        idleUntil("new friend badge", () -> friendBadge.getVisibility() == View.VISIBLE && "1".equals(friendBadge.getText().toString()));

        // A group-join request counts as a notice.
        server.notice(u.id, "2", "Kate申请加入群聊", null);
        idleUntil("notice badge counts the group request", () -> "2".equals(noticeBadge.getText().toString()));
    }

    @Test
    public void mainScreenLoadsRemarksAndOfflineMessages() {
        StubServer.User u = user("13800000017", "Liam");
        StubServer.User friend = user("13800000018", "Mona");
        server.makeFriends(u, friend);
        // The remark and the queued message exist before the user connects, so both must be
        // fetched when the main screen loads.
        u.remarks.put(friend.id, "Boss");
        server.send("1", "1", "while you were away", StubServer.userInfo(friend), StubServer.targetInfo(u), Collections.singletonList(u.id));

        online(u);
        idleUntil("remark stored", () -> "Boss".equals(MessageListDatabase.getInstance(app, u.id).getRemark(friend.id)));
        // Passes once the server has nothing unread for the user and MsgDatabase holds a message
        // for the friend with chat type "1".
        idleUntil("offline message stored and read", () -> server.unread(u.id).isEmpty()
                && MsgDatabase.getInstance(app, u.id).exist(friend.id, "1"));
        assertEquals("while you were away", MsgDatabase.getInstance(app, u.id).selectMsgByLastTen(friend.id, "1").get(0).getMsgContent());
    }

    @Test
    public void differentVersionOffersDownload() {
        StubServer.User u = user("13800000019", "Nina");
        // Any value other than "1.0", which the finally block restores whatever the outcome.
        server.androidVersion = "2.0";
        try {
            online(u);
            idleUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertNotNull(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        } finally {
            server.androidVersion = "1.0";
        }
    }

    @Test
    public void onlyAnotherUsersMessageRaisesUnreadCount() throws Exception {
        StubServer.User u = user("13800000021", "Pete");
        StubServer.User friend = user("13800000022", "Quin");
        server.makeFriends(u, friend);
        MainActivity main = online(u);
        StubServer.Msg hi = server.send("1", "1", "hi", StubServer.userInfo(friend), StubServer.targetInfo(u), Collections.singletonList(u.id));
        // The friend's first message gives one conversation with one unread.
        idleUntil("one unread", () -> conversations(main).size() == 1 && "1".equals(conversations(main).get(0).getUnReadNum()));

        // After the friend recalls the message the row's last text changes, yet its unread count
        // stays at 1.
        postExpectingSuccess(friend, "/withdraw_msg", "{\"id\":\"" + hi.id + "\",\"chatType\":\"1\"}");
        idleUntil("recall listed", () -> "撤回了一条消息".equals(conversations(main).get(0).getLastMsg()));
        assertEquals("1", conversations(main).get(0).getUnReadNum());

        // Forwarding from this user to the friend updates the same row with an own message, which
        // must not raise the count.
        MessageForwardActivity forward = start(MessageForwardActivity.class, new Intent(app, MessageForwardActivity.class)
                .putExtra("msgContent", "forwarded").putExtra("msgType", "1"));
        ListView targets = forward.findViewById(R.id.forward_target_list_view);
        idleUntil("friend listed", () -> targets.getAdapter().getCount() == 1);
        targets.performItemClick(row(targets, 0), 0, 0);
        idleUntil("forward listed", () -> "forwarded".equals(conversations(main).get(0).getLastMsg()));
        assertEquals("1", conversations(main).get(0).getUnReadNum());

        // Only this second message from the friend takes the count from 1 to 2.
        server.send("1", "1", "again", StubServer.userInfo(friend), StubServer.targetInfo(u), Collections.singletonList(u.id));
        idleUntil("two unread", () -> "2".equals(conversations(main).get(0).getUnReadNum()));
    }

    @Test
    public void newDeviceListsEarlierConversations() {
        StubServer.User u = user("13800000023", "Ruth");
        StubServer.User friend = user("13800000024", "Saul");
        server.makeFriends(u, friend);
        StubServer.Group g = group("Readers", friend, u);
        // Delivered on another device: nothing is left unread.
        server.store("1", "1", "see you", StubServer.userInfo(u), StubServer.targetInfo(friend));
        // The group row is named after the group and the one-to-one row after the friend,
        // whichever side sent the last message.
        server.store("2", "1", "welcome", StubServer.userInfo(friend), StubServer.targetInfo(g));

        MainActivity main = online(u);
        idleUntil("both conversations listed", () -> conversations(main).size() == 2);
        List<String> rows = new ArrayList<>();
        for (MessageListItemBean item : conversations(main)) {
            rows.add(item.getTargetName() + ": " + item.getLastMsg());
        }
        // Compared as "name: last message" strings in any order; the list is printed on failure.
        assertTrue(rows.toString(), rows.contains("Readers: welcome") && rows.contains("Saul: see you"));
    }

    /** The conversations the Messages tab lists. */
    private static List<MessageListItemBean> conversations(MainActivity main) {
        // Reads the items of msg_list inside the fragment tagged "message".
        return items(main.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.msg_list));
    }
}
