package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.view.login.LoginActivity;
import com.selrozo.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Staying online, leaving, and what the main screen does with the servers' state. */
public class SessionTest extends AppTest {

    @Test
    public void backToForegroundVerifiesTokenAndReconnects() {
        StubServer.User u = user("13800000011", "Erin");
        online(u);
        assertEquals("1", prefs("FxFirstFlag").getString("reconnect", ""));
    }

    @Test
    public void invalidTokenLeadsToLogin() {
        StubServer.User u = user("13800000012", "Finn");
        loggedIn(u);
        QwdApplication.token = "expired";
        start(MainActivity.class);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void refusedConnectionDoesNotCrash() throws Exception {
        StubServer.User u = user("13800000013", "Gail");
        String port = System.getProperty("qwd.socket.port");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("qwd.socket.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            loggedIn(u);
            start(MainActivity.class);
            idleUntil("connect failure noted", () -> "3".equals(prefs("FxFirstFlag").getString("reconnect", "")));
            assertFalse(server.isOnline(u.id));
        } finally {
            System.setProperty("qwd.socket.port", port);
        }
    }

    @Test
    public void loginElsewhereKicksThisDeviceOffline() throws Exception {
        StubServer.User u = user("13800000014", "Hank");
        online(u);
        try (Socket other = new Socket("127.0.0.1", server.getTcpPort())) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            JsonObject login = new JsonObject();
            login.addProperty("id", 0);
            login.addProperty("chatType", "3");
            login.addProperty("msgFrom", StubServer.userInfo(u).toString());
            out.write(login + "\n");
            out.flush();
            awaitStarted(LoginActivity.class);
        }
        assertTrue(ShadowToast.showedToast(StubServer.KICK_TEXT));
        assertEquals("", prefs("FxMyConfig").getString("token", "?"));
    }

    @Test
    public void logoutFromMineTabTellsServerWhoLeft() {
        StubServer.User u = user("13800000015", "Iris");
        MainActivity main = online(u);
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        ((ViewGroup) mine.findViewById(R.id.mine_list_frag)).getChildAt(3).performClick();
        idle();
        awaitStarted(LoginActivity.class);
        idleUntil("server unbound the user", () -> !server.isOnline(u.id));
        assertEquals("", prefs("FxMyConfig").getString("userId", ""));
    }

    @Test
    public void systemNoticesAreStoredAndCounted() {
        StubServer.User u = user("13800000016", "Jack");
        MainActivity main = online(u);
        TextView noticeBadge = main.getSupportFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.un_read_num);
        TextView friendBadge = main.getSupportFragmentManager().findFragmentByTag("mailList").getView().findViewById(R.id.un_read_num);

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
        u.remarks.put(friend.id, "Boss");
        server.send("1", "1", "while you were away", StubServer.userInfo(friend), StubServer.targetInfo(u), Collections.singletonList(u.id));

        online(u);
        idleUntil("remark stored", () -> "Boss".equals(MessageListDatabase.getInstance(app, u.id).getRemark(friend.id)));
        idleUntil("offline message stored and read", () -> server.unread(u.id).isEmpty()
                && MsgDatabase.getInstance(app, u.id).exist(friend.id, "1"));
        assertEquals("while you were away", MsgDatabase.getInstance(app, u.id).selectMsgByLastTen(friend.id, "1").get(0).getMsgContent());
    }

    @Test
    public void newerVersionOffersDownload() {
        StubServer.User u = user("13800000019", "Nina");
        server.androidVersion = "2.0";
        try {
            online(u);
            idleUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertNotNull(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        } finally {
            server.androidVersion = "1.0";
        }
    }
}
