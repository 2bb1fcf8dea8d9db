/*
 * Robolectric tests for the Contacts features of the app: the friend list, account search, friend
 * requests, the friend detail actions, reports, QR scanning and customer service. Each test
 * creates fresh users with newUser, sets up friendships, remarks or requests on the stub server,
 * brings one user online, then drives the real views and waits for asynchronous results with
 * idleUntil before asserting. Checks read the UI, toasts, the stub server's records and the
 * signed-in user's local databases. The helpers at the end open tabs, start the friend detail
 * directly, open the QR scanner, tap views and read list rows and chat rows.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.bean.MessageListItemBean;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.view.components.QRCodeActivity;
import com.selrozo.app.view.mailList.MailListFriendDetailActivity;
import com.selrozo.app.view.mailList.MailListReportActivity;
import com.selrozo.app.view.mailList.MallListRemarkActivity;
import com.selrozo.app.view.mailList.NewFriendActivity;
import com.selrozo.app.view.mailList.SearchFriendActivity;
import com.selrozo.app.view.message.MessageChatActivity;
import com.selrozo.app.view.message.MessageNoticeActivity;
import com.selrozo.stub.StubServer;
import com.selrozo.stub.StubServer.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Contacts: friend list, search, requests, friend detail, remarks, report, QR scan, customer service. */
public class ContactsTest extends AppTest {

    /**
     * Static, so it keeps counting across every test in the class and is never reset; each user
     * therefore gets an account no earlier test used.
     */
    private static int nextPhone = 0;

    private User newUser(String name) {
        // The counter is zero-padded to four digits, so a counter of 7 gives "13977000007"; past
        // 9999 the number simply grows one digit longer.
        return user(String.format("1397700%04d", nextPhone++), name);
    }

    /** Job 1: remarks replace names; local search and its "no such friend" message. */
    @Test
    public void friendListShowsRemarksAndSearchesLocally() {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        User carol = newUser("Carol");
        server.makeFriends(alice, bob);
        server.makeFriends(alice, carol);
        // The remark is stored on the server before Alice logs in, so it arrives with her first
        // friend list.
        alice.remarks.put(bob.id, "老同学");

        View contacts = contacts(online(alice));
        ListView friends = contacts.findViewById(R.id.friend_list_view);
        // The list fills asynchronously; once the remark shows, Bob's row displays the remark in
        // place of his own name.
        idleUntil("remark in the list", () -> names(friends).contains("老同学"));
        assertEquals(2, names(friends).size());
        assertTrue(names(friends).contains("Carol"));

        ((TextView) contacts.findViewById(R.id.search_inp)).setText("同学");
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.search_btn).getVisibility());
        tap(contacts, R.id.search_btn);
        ListView found = contacts.findViewById(R.id.search_friend_list_view);
        // The query is only a substring of Bob's remark, so matching is done against remarks as
        // well as names.
        assertEquals(Collections.singletonList("老同学"), names(found));
        // While results show, the search list takes the place of the friend list.
        assertEquals(View.GONE, friends.getVisibility());

        ((TextView) contacts.findViewById(R.id.search_inp)).setText("Dave");
        tap(contacts, R.id.search_btn);
        assertEquals("暂无相关好友", toast());
        // The same results list is reused and is emptied, not hidden, when nothing matches.
        assertEquals(0, found.getAdapter().getCount());

        ((TextView) contacts.findViewById(R.id.search_inp)).setText("");
        assertEquals(View.VISIBLE, friends.getVisibility());
        assertEquals(View.GONE, found.getVisibility());
    }

    /** Job 2: find a user by account from New friends; blank and unknown input get the app's messages. */
    @Test
    public void findUserByAccount() {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        View contacts = contacts(online(alice));
        tap(contacts, R.id.new_friend);
        NewFriendActivity newFriend = follow(NewFriendActivity.class);
        click(newFriend, R.id.tob_bar_right_btn);
        SearchFriendActivity search = follow(SearchFriendActivity.class);

        // Two spaces count as blank, so the input is trimmed before the check, and the refusal
        // toast is shown at once.
        type(search, R.id.search_inp, "  ");
        click(search, R.id.search_btn);
        assertEquals("请输入对方蜂行号", toast());

        type(search, R.id.search_inp, "no-such-account");
        click(search, R.id.search_btn);
        // An unknown account is refused only after the server answers, so this waits rather than
        // asserting straight away.
        idleUntil("unknown account refused", () -> "对不起，没有查询到该用户！".equals(toast()));

        type(search, R.id.search_inp, bob.account);
        click(search, R.id.search_btn);
        // The detail opens only once the lookup returns, so it is awaited instead of followed
        // immediately.
        MailListFriendDetailActivity detail = awaitStarted(MailListFriendDetailActivity.class);
        assertEquals(bob.id, detail.getIntent().getStringExtra("targetId"));
        idleUntil("Bob's profile", () -> "Bob".equals(text(detail, R.id.user_name)));
        // Bob is not yet Alice's friend, so the detail offers a request and hides the message
        // button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.apply_friend).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.send_msg).getVisibility());
    }

    /** Job 3, asked side: Bob sees the badge and Alice's request, accepts it, and both become friends. */
    @Test
    public void requestShowsBadgeAndIsAccepted() throws Exception {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        MainActivity main = online(bob);
        View contacts = contacts(main);

        // Alice's request goes straight to the server while Bob's app is open; the badge and toast
        // can only come from the server pushing it to Bob.
        postExpectingSuccess(alice, "/apply_friend", "{\"targetId\":\"" + bob.id + "\"}");
        TextView badge = contacts.findViewById(R.id.un_read_num);
        idleUntil("new-friend badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("收到好友申请", toast());

        tap(contacts, R.id.new_friend);
        // Tapping the entry hides the badge right away, before the request screen opens.
        assertEquals(View.GONE, badge.getVisibility());
        NewFriendActivity newFriend = follow(NewFriendActivity.class);
        ListView requests = newFriend.findViewById(R.id.apply_list_view);
        idleUntil("Alice's request", () -> names(requests).equals(Collections.singletonList("Alice")));
        // The right button in a request row accepts that request.
        row(requests, 0).findViewById(R.id.right_btn).performClick();
        idleUntil("accepted", () -> "同意成功".equals(toast()) && requests.getAdapter().getCount() == 0);
        assertTrue(server.areFriends(bob.id, alice.id));

        click(newFriend, R.id.tob_bar_left_btn);
        // Handing the result back to MainActivity makes Contacts reload, which puts Alice in Bob's
        // list.
        returnResult(main, newFriend);
        ListView friends = contacts.findViewById(R.id.friend_list_view);
        idleUntil("Alice in Bob's list", () -> names(friends).contains("Alice"));
        // Accepting also creates a chat row for Alice in Bob's local message list.
        assertNotNull(chatRow(bob, alice.id));
    }

    /** Job 3, asking side: Alice sends the request; when Bob accepts, her chats show him. */
    @Test
    public void requestSentAndAcceptanceShowsInChats() throws Exception {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        online(alice);
        MailListFriendDetailActivity detail = detail(bob);
        click(detail, R.id.apply_friend);
        idleUntil("request sent", () -> server.friendApplies.stream().anyMatch(a -> a.fromId.equals(alice.id) && a.toId.equals(bob.id)));

        // Bob accepts through the API, so Alice's app learns of it only by push, which must then
        // add Bob to her chats.
        postExpectingSuccess(bob, "/agree_user_apply", "{\"agreeUserId\":\"" + alice.id + "\"}");
        idleUntil("Bob in Alice's chats", () -> chatRow(alice, bob.id) != null);
    }

    /** Job 4: chat, mute, remark (list and chats), clear history and delete from the friend detail. */
    @Test
    public void friendDetailActions() throws Exception {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        server.makeFriends(alice, bob);
        MainActivity main = online(alice);
        View contacts = contacts(main);
        ListView friends = contacts.findViewById(R.id.friend_list_view);
        idleUntil("Bob listed", () -> names(friends).contains("Bob"));
        // Bob is Alice's only friend, so row 0 is his.
        friends.performItemClick(row(friends, 0), 0, 0);
        MailListFriendDetailActivity detail = follow(MailListFriendDetailActivity.class);
        idleUntil("friend controls", () -> detail.findViewById(R.id.send_msg).getVisibility() == View.VISIBLE);

        click(detail, R.id.send_msg);
        // The chat screen is not followed; its intent is read from the application so the extras
        // can be checked.
        Intent chat = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("chatType"));
        assertEquals(bob.id, chat.getStringExtra("targetId"));

        click(detail, R.id.msg_mute);
        // Muting is written to the local message list database, keyed by target and the same chat
        // type "1" the chat intent carries.
        assertEquals("1", MessageListDatabase.getInstance(app, alice.id).getIsMute(bob.id, "1"));

        click(detail, R.id.remarks);
        MallListRemarkActivity remark = follow(MallListRemarkActivity.class);
        // With no remark set, the remark screen starts with the friend's own name.
        assertEquals("Bob", text(remark, R.id.remark));
        type(remark, R.id.remark, "大鲍");
        click(remark, R.id.finish);
        idleUntil("remark saved", remark::isFinishing);
        // The remark screen's result goes back to the detail, which then shows the new remark.
        returnResult(detail, remark);
        assertEquals("大鲍", text(detail, R.id.remarks_text));
        idleUntil("remark in the list", () -> names(friends).contains("大鲍"));
        // A pushed message from Bob gives Alice a chat row, showing that the remark also names the
        // chat.
        server.send("1", "1", "hi", StubServer.userInfo(bob), StubServer.targetInfo(alice),
                Collections.singletonList(alice.id));
        idleUntil("chat row under the remark", () -> chatRow(alice, bob.id) != null);
        assertEquals("大鲍", chatRow(alice, bob.id).getTargetName());

        MsgDatabase msgs = MsgDatabase.getInstance(app, alice.id);
        // The read link is opened before the message queries below.
        msgs.openReadLink();
        // The single pushed message is the only one stored for Bob.
        assertEquals(1, msgs.selectMsgByLastTen(bob.id, "1").size());
        click(detail, R.id.clear_history);
        idleUntil("history cleared", () -> "清除成功".equals(toast()));
        assertEquals(0, msgs.selectMsgByLastTen(bob.id, "1").size());
        // Clearing also leaves a record on the server under a key that joins "1" and Bob's id.
        assertTrue(alice.clearedUpTo.containsKey("1:" + bob.id));

        click(detail, R.id.tob_bar_right_more);
        // The more button opens a popup that holds the delete action.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.popup).getVisibility());
        click(detail, R.id.delete_friend);
        // After deletion the detail falls back to the non-friend state, showing the request button
        // again.
        idleUntil("deleted", () -> detail.findViewById(R.id.apply_friend).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", toast());
        assertEquals(View.GONE, detail.findViewById(R.id.popup).getVisibility());
        assertFalse(server.areFriends(alice.id, bob.id));
    }

    /** Job 5: a report needs both a title and content. */
    @Test
    public void reportNeedsTitleAndContent() {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        server.makeFriends(alice, bob);
        online(alice);
        MailListFriendDetailActivity detail = detail(bob);
        idleUntil("profile", () -> "Bob".equals(text(detail, R.id.user_name)));
        click(detail, R.id.report);
        MailListReportActivity report = follow(MailListReportActivity.class);

        click(report, R.id.submit);
        assertEquals("请输入完整举报信息", toast());
        type(report, R.id.report_tit, "骚扰");
        // Content of only spaces counts as missing, just like an empty field.
        type(report, R.id.report_con, "   ");
        click(report, R.id.submit);
        assertEquals("请输入完整举报信息", toast());
        // On refusal the report screen stays open.
        assertFalse(report.isFinishing());

        type(report, R.id.report_con, "发广告");
        click(report, R.id.submit);
        assertEquals("举报成功", toast());
        assertTrue(report.isFinishing());
    }

    /** Job 6: the Mine tab's scanner hands back Bob's decoded QR code, and his detail opens. */
    @Test
    public void scanQrCodeOpensUserDetail() {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        MainActivity main = online(alice);
        QRCodeActivity scanner = openScanner(main);
        // The scanner's result is delivered to MainActivity as if the scanner returned Bob's QR
        // text under "qRCodeRes".
        shadowOf(main).receiveResult(scanner.getIntent(), 998, new Intent().putExtra("qRCodeRes", bob.qrText()));

        MailListFriendDetailActivity detail = awaitStarted(MailListFriendDetailActivity.class);
        assertEquals(bob.id, detail.getIntent().getStringExtra("targetId"));
        idleUntil("Bob's profile", () -> "Bob".equals(text(detail, R.id.user_name)));
    }

    /** Job 7: customer service opens the dialer. */
    @Test
    public void customerServiceOpensDialer() {
        View contacts = contacts(online(newUser("Alice")));
        tap(contacts, R.id.customer);
        // The dialer is not an app activity, so its intent is taken from the application and
        // checked for action and number.
        Intent dial = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10000000000"), dial.getData());
    }

    /** Clearing history with no local chat table does not fail, and does not send a friend request. */
    @Test
    public void clearHistoryWithoutLocalChat() {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        server.makeFriends(alice, bob);
        online(alice);
        MailListFriendDetailActivity detail = detail(bob);
        // Alice never opened a chat with Bob, so no local chat table exists when clearing.
        click(detail, R.id.clear_history);
        idleUntil("history cleared", () -> "清除成功".equals(toast()));
        assertTrue(alice.clearedUpTo.containsKey("1:" + bob.id));
        // Clearing must not go down the path that sends a friend request.
        assertFalse(server.friendApplies.stream().anyMatch(a -> a.fromId.equals(alice.id)));
    }

    /** Before the first unread counts arrive (no TCP login yet), the new-friend and notice entries open. */
    @Test
    public void entriesOpenBeforeTheUnreadCountsArrive() throws Exception {
        User alice = newUser("Alice");
        // With the socket refused no TCP login happens, so the unread counts never arrive during
        // this test.
        refusedSocket();
        loggedIn(alice);
        MainActivity main = start(MainActivity.class);
        // requireView fails the test if the Contacts fragment has not created its view.
        tap(main.getSupportFragmentManager().findFragmentByTag("mailList").requireView(), R.id.new_friend);
        assertEquals(NewFriendActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(main.getSupportFragmentManager().findFragmentByTag("message").requireView(), R.id.notice);
        follow(MessageNoticeActivity.class);
    }

    /** The details of a user who is gone: the actions that need them open nothing. */
    @Test
    public void detailOfAMissingUserOpensNothing() {
        User alice = newUser("Alice");
        User gone = newUser("Gone");
        // The user is removed before the detail asks for him, so the profile lookup fails.
        server.deleteUser(gone);
        online(alice);
        MailListFriendDetailActivity detail = detail(gone);
        // Any toast shows the lookup ended; its text is not checked.
        idleUntil("lookup refused", () -> toast() != null);
        for (int id : new int[]{R.id.remarks, R.id.report, R.id.send_msg}) {
            click(detail, id);
        }
        // None of the three buttons may start anything once the profile is missing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** An emptied remark gives the friend's own name back in the list and the remark screen. */
    @Test
    public void emptiedRemarkRestoresName() {
        User alice = newUser("Alice");
        User bob = newUser("Bob");
        server.makeFriends(alice, bob);
        alice.remarks.put(bob.id, "老板");
        View contacts = contacts(online(alice));
        ListView friends = contacts.findViewById(R.id.friend_list_view);
        idleUntil("remark in the list", () -> names(friends).contains("老板"));

        MailListFriendDetailActivity detail = detail(bob);
        idleUntil("profile", () -> "Bob".equals(text(detail, R.id.user_name)));
        assertEquals("老板", text(detail, R.id.remarks_text));
        click(detail, R.id.remarks);
        MallListRemarkActivity remark = follow(MallListRemarkActivity.class);
        assertEquals("老板", text(remark, R.id.remark));
        // A single space is treated as an emptied remark.
        type(remark, R.id.remark, " ");
        click(remark, R.id.finish);
        idleUntil("name back in the list", () -> names(friends).contains("Bob"));
        // The stored remark becomes an empty string, and the list falls back to the name.
        assertEquals("", MessageListDatabase.getInstance(app, alice.id).getRemark(bob.id));
    }

    /** Error path shown to the user: an unknown QR code. */
    @Test
    public void unknownQrCodeIsRefused() {
        MainActivity main = online(newUser("Bob"));
        QRCodeActivity scanner = openScanner(main);
        // Text that is not a user's QR code must start no activity.
        Intent result = new Intent().putExtra("qRCodeRes", "https://example.com/not-a-user");
        shadowOf(main).receiveResult(scanner.getIntent(), 998, result);
        idleUntil("unknown code refused", () -> toast() != null);
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Shows the Contacts tab and returns its view. */
    private static View contacts(MainActivity main) {
        click(main, R.id.tab_mail_list);
        // getView can be null if the fragment has no view yet; callers then fail on their first
        // lookup.
        return main.getSupportFragmentManager().findFragmentByTag("mailList").getView();
    }

    /** The friend detail as the search screen opens it. */
    private MailListFriendDetailActivity detail(User target) {
        // Only the target id is passed, the one extra the search path is checked to send.
        Intent intent = new Intent(app, MailListFriendDetailActivity.class).putExtra("targetId", target.id);
        return start(MailListFriendDetailActivity.class, intent);
    }

    private QRCodeActivity openScanner(MainActivity main) {
        click(main, R.id.tab_mine);
        // Camera permission is granted before the tap so the scanner opens without a permission
        // prompt.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA);
        tap(main.getSupportFragmentManager().findFragmentByTag("mine").getView(), R.id.mine_sweep);
        return follow(QRCodeActivity.class);
    }

    private static void tap(View root, int id) {
        View view = root.findViewById(id);
        // A wrong id fails here with the id in the message, rather than with a null pointer on
        // click.
        assertNotNull("no view " + id, view);
        view.performClick();
        // Idling after the click runs the work the click posted before the caller asserts.
        idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (FriendBean friend : AppTest.<FriendBean>items(list)) {
            // getUserName holds the remark whenever one is set, which is what the remark tests
            // compare against.
            names.add(friend.getUserName());
        }
        return names;
    }

    private MessageListItemBean chatRow(User owner, String targetId) {
        // Only the target id and chat type "1" are set on the key; the query returns null when no
        // row exists, which the tests check for.
        MessageListItemBean key = new MessageListItemBean();
        key.setTargetId(targetId);
        key.setChatType("1");
        return MessageListDatabase.getInstance(app, owner.id).selectMessageListItemByTargetId(key);
    }
}
