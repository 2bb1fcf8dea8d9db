/*
 * Robolectric tests that drive the group screens through their real UI, from My groups and group
 * creation to the group settings screen and each screen it opens, against an in-process stub
 * server. Each test builds users and groups on the server, opens screens by clicking as a user
 * would, and then checks both the views and the server's Group objects, which the app changes
 * through its requests. Server calls finish asynchronously, so checks that depend on them wait in
 * idleUntil instead of asserting at once. The settings helper always reaches
 * MessageGroupInfoActivity through My groups and the group chat. Screens started for a result get
 * that result back by hand through shadowOf(...).receiveResult.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.view.components.PickerView;
import com.selrozo.app.view.mailList.ChoseFriendActivity;
import com.selrozo.app.view.mailList.MailListReportActivity;
import com.selrozo.app.view.mailList.MallListRemarkActivity;
import com.selrozo.app.view.mailList.MyGroupActivity;
import com.selrozo.app.view.message.MessageAddMemberActivity;
import com.selrozo.app.view.message.MessageChatActivity;
import com.selrozo.app.view.message.MessageGroupAdminActivity;
import com.selrozo.app.view.message.MessageGroupAssistantActivity;
import com.selrozo.app.view.message.MessageGroupAuthorActivity;
import com.selrozo.app.view.message.MessageGroupInfoActivity;
import com.selrozo.app.view.message.MessageGroupIntroduceActivity;
import com.selrozo.app.view.message.MessageGroupMemberGridActivity;
import com.selrozo.app.view.message.MessageGroupMemberInfoActivity;
import com.selrozo.app.view.message.MessageGroupMuteListActivity;
import com.selrozo.app.view.message.MessageGroupNotAllowActivity;
import com.selrozo.app.view.message.MessageGroupNotReceiveActivity;
import com.selrozo.app.view.message.MessageGroupNoticeActivity;
import com.selrozo.app.view.message.MessageGroupQRCodeActivity;
import com.selrozo.app.view.message.MessageGroupWaitApplyActivity;
import com.selrozo.app.view.message.MessageModifyGroupNameActivity;
import com.selrozo.app.view.message.MessageNoticeActivity;
import com.selrozo.app.view.message.MessageRemoveMemberActivity;
import com.selrozo.stub.ChatApi;
import com.selrozo.stub.StubServer;
import com.selrozo.stub.StubServer.Group;
import com.selrozo.stub.StubServer.User;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/** Groups: My groups, creating a group, and the group settings screen with the screens it opens. */
public class GroupTest extends AppTest {

    /**
     * Shared counter for phone numbers: each person() call takes incrementAndGet, so the first
     * user gets 13905000001 and the next 13905000002, and no two users share a phone.
     */
    private static final AtomicLong PHONE = new AtomicLong(13905000000L);

    // ---- jobs ----

    @Test
    public void myGroupsListsSearchesAndOpensGroupChat() {
        User alice = person("Alice");
        Group alpha = group("Alpha Team", alice);
        group("Beta Club", alice);
        // A group without Alice, which must not appear in her list; myGroups waits for exactly
        // groupsOf(alice), here 2.
        group("Other", person("Zed"));
        MyGroupActivity my = myGroups(online(alice), alice);
        AdapterView<?> list = my.findViewById(R.id.group_list);

        // A search fills a separate list view; "Beta" matches only Beta Club, so that list holds
        // one row.
        type(my, R.id.search_inp, "Beta");
        click(my, R.id.search_btn);
        AdapterView<?> found = my.findViewById(R.id.search_group_list);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        // A search with no match shows a toast instead of results.
        type(my, R.id.search_inp, "nothing");
        click(my, R.id.search_btn);
        assertTrue(toasted("暂无相关群聊"));
        // Clearing the input brings back the full group list without a search click.
        type(my, R.id.search_inp, "");
        assertEquals(View.VISIBLE, list.getVisibility());

        // Row 0 is expected to be Alpha Team, which the targetId check below confirms.
        clickItem(list, 0);
        MessageChatActivity chat = follow(MessageChatActivity.class);
        // chatType "2" is what a group chat carries; the friend chat in the member test carries
        // "1".
        assertEquals("2", chat.getIntent().getStringExtra("chatType"));
        assertEquals(alpha.id, chat.getIntent().getStringExtra("targetId"));
    }

    @Test
    public void createGroupFromChosenFriends() {
        User alice = person("Alice");
        User bob = friendOf(alice, "Bob");
        User carol = friendOf(alice, "Carol");
        // A group Alice already has, so the list she waits on is not empty and `before` counts it.
        group("Old", alice);
        MyGroupActivity my = myGroups(online(alice), alice);
        // Taken before any clicks so the empty confirm can be shown to create no group.
        int before = server.groups.size();

        click(my, R.id.create_group);
        ChoseFriendActivity chose = follow(ChoseFriendActivity.class);
        AdapterView<?> friends = chose.findViewById(R.id.friend_list_view);
        // Only Bob and Carol are Alice's friends, so the chooser lists two rows.
        idleUntil("friends listed", () -> friends.getAdapter().getCount() == 2);
        click(chose, R.id.tob_bar_right_btn);
        assertTrue(toasted("您未选择任何好友"));
        assertEquals(before, server.groups.size());

        clickItem(friends, 0);
        clickItem(friends, 1);
        click(chose, R.id.tob_bar_right_btn);
        // The chooser finishes once the server has accepted the new group.
        idleUntil("group created", chose::isFinishing);
        assertTrue(toasted("创建成功"));
        // last() returns the final entry in server.groups' iteration order, which the test takes
        // to be the group just created.
        Group g = last();
        assertEquals(alice.id, g.ownerId);
        // The creator is owner and a member, together with both chosen friends.
        assertTrue(g.members.keySet().containsAll(Arrays.asList(alice.id, bob.id, carol.id)));
    }

    @Test
    public void settingsScreenShowsMembersSwitchesAndOwnerSections() {
        User alice = person("Alice");
        User bob = person("Bob");
        Group g = group("Team", alice, bob, person("Carol"));
        // Bob as admin gives the second tile the admin tip; Alice as owner gets the owner tip on
        // the first.
        g.admins.add(bob.id);
        // A stored mute value of "1" must show up as a checked mute switch.
        g.groupMute = "1";
        MessageGroupInfoActivity info = settings(alice, g);

        // The title shows the member count, 3 here.
        assertEquals("聊天设置(3)", ((TextView) info.findViewById(R.id.tob_bar_name)).getText().toString());
        GridLayout grid = info.findViewById(R.id.member_grid);
        // Three member tiles plus two action tiles; the invite test uses the second-last tile to
        // invite and the last to remove.
        assertEquals(5, grid.getChildCount());
        assertEquals("群主", tileTip(grid, 0));
        assertEquals("管理员", tileTip(grid, 1));
        assertTrue(checked(info, R.id.mute_switch));
        assertFalse(checked(info, R.id.protect_switch));
        // All owner-only entries are visible when the owner opens the screen.
        for (int id : new int[]{R.id.group_set, R.id.group_manage, R.id.group_assistant, R.id.group_admin_list,
                R.id.group_author_transfer}) {
            assertEquals(View.VISIBLE, info.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, info.findViewById(R.id.user_find_record).getVisibility());
    }

    @Test
    public void adminSeesGroupSettingsButNotOwnerEntries() {
        User alice = person("Alice");
        User bob = person("Bob");
        Group g = group("Team", alice, bob);
        g.admins.add(bob.id);
        // Bob opens the screen as an admin, not the owner.
        MessageGroupInfoActivity info = settings(bob, g);

        assertEquals(View.VISIBLE, info.findViewById(R.id.group_set).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.group_manage).getVisibility());
        // Assistant and ownership transfer stay hidden from admins.
        assertEquals(View.GONE, info.findViewById(R.id.group_assistant).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.group_author_transfer).getVisibility());
    }

    /**
     * Runs in native graphics mode, so the chosen picture is really decoded as a bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void renameNoticeIntroductionAndAvatar() throws Exception {
        User alice = person("Alice");
        User bob = person("Bob");
        Group g = group("Team", alice, bob);
        MessageGroupInfoActivity info = settings(alice, g);

        click(info, R.id.group_name);
        MessageModifyGroupNameActivity name = follow(MessageModifyGroupNameActivity.class);
        // A name of only spaces counts as empty and is refused with a toast.
        type(name, R.id.group_name_inp, "  ");
        click(name, R.id.finish_btn);
        assertTrue(toasted("请输入有效群昵称"));
        type(name, R.id.group_name_inp, "Dream Team");
        click(name, R.id.finish_btn);
        // The rename goes through the server, so the test waits for the success toast and then
        // reads the changed Group.
        idleUntil("renamed", () -> toasted("修改成功"));
        assertEquals("Dream Team", g.groupName);

        click(info, R.id.group_notice);
        MessageGroupNoticeActivity notice = follow(MessageGroupNoticeActivity.class);
        type(notice, R.id.notice_inp, "Meet at nine");
        click(notice, R.id.tob_bar_right_btn);
        // Notice and introduction are saved from the top bar's right button; the test waits on the
        // server's field.
        idleUntil("notice saved", () -> "Meet at nine".equals(g.groupNotice));

        click(info, R.id.group_introduce);
        MessageGroupIntroduceActivity intro = follow(MessageGroupIntroduceActivity.class);
        type(intro, R.id.introduce_inp, "We build things");
        click(intro, R.id.tob_bar_right_btn);
        idleUntil("introduction saved", () -> "We build things".equals(g.groupIntroduction));

        click(info, R.id.group_avatar);
        // Peeking leaves the request queued, so follow can still open the picker, while `pick` is
        // kept to send both results back.
        Intent pick = shadowOf(info).peekNextStartedActivityForResult().intent;
        // A file that is no picture is refused with a message.
        File text = new File(app.getCacheDir(), "gallery.txt");
        Files.write(text.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        // The first result points at a text file, which the avatar code cannot use as a picture.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picture_result", new PictureBean(text.getPath())));
        idleUntil("unreadable picture refused", () -> toasted("图片处理失败"));
        // The picker then gets a real PNG from a faked gallery result, and its own result is
        // passed back to the settings screen.
        PictureSelectActivity picker = follow(PictureSelectActivity.class);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The uploaded avatar's URL contains "/files/" once the server has stored it.
        idleUntil("avatar uploaded and set", () -> g.groupAvatar.contains("/files/"));
    }

    @Test
    public void settingsOfAGroupLeftOpenNoEntryBeforeTheInfo() {
        User alice = person("Alice");
        // Alice is not a member, so My groups would not list this group; the screen is started
        // directly.
        Group g = group("Team", person("Bob"));
        online(alice);
        Intent intent = new Intent(app, MessageGroupInfoActivity.class).putExtra("groupId", g.id).putExtra("userId", alice.id);
        MessageGroupInfoActivity info = start(MessageGroupInfoActivity.class, intent);
        // Any toast means the info request was refused.
        idleUntil("group info refused", () -> toast() != null);
        // With no group info loaded, none of these entries may open a screen.
        for (int id : new int[]{R.id.group_name, R.id.group_qr_code, R.id.group_notice, R.id.group_introduce}) {
            click(info, id);
        }
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void memberGridSearchAndMemberPage() throws Exception {
        User alice = person("Alice");
        User bob = friendOf(alice, "Bob");
        // Carol is not Alice's friend, unlike Bob, so her page offers a friend request instead of
        // a chat.
        User carol = person("Carol");
        Group g = group("Team", alice, bob, carol);
        MessageGroupInfoActivity info = settings(alice, g);

        click(info, R.id.look_all);
        MessageGroupMemberGridActivity grid = follow(MessageGroupMemberGridActivity.class);
        AdapterView<?> members = grid.findViewById(R.id.member_grid_view);
        idleUntil("members listed", () -> members.getAdapter().getCount() == 3);
        // Row 0 is Alice herself, and tapping her own entry starts nothing, checked on the
        // application's shadow.
        clickItem(members, 0);
        assertNull("own entry opens nothing", shadowOf((Application) app).getNextStartedActivity());
        type(grid, R.id.search_inp, "Car");
        click(grid, R.id.search_btn);
        AdapterView<?> found = grid.findViewById(R.id.search_member_grid_view);
        // Searching "Car" leaves only Carol in the search grid.
        assertEquals(1, found.getAdapter().getCount());

        clickItem(found, 0);
        MessageGroupMemberInfoActivity page = follow(MessageGroupMemberInfoActivity.class);
        View apply = page.findViewById(R.id.apply_friend);
        idleUntil("member page loaded", () -> apply.getVisibility() == View.VISIBLE);
        // Send message stays hidden for someone who is not a friend.
        assertEquals(View.GONE, page.findViewById(R.id.send_msg).getVisibility());
        click(page, R.id.apply_friend);
        idleUntil("friend request sent", () -> server.friendApplies.stream()
                .anyMatch(a -> a.fromId.equals(alice.id) && a.toId.equals(carol.id)));
        ((Checkable) page.findViewById(R.id.mute_switch)).setChecked(true);
        // Turning the mute switch on stores "1" as Carol's mute value.
        idleUntil("muted", () -> "1".equals(g.members.get(carol.id).mute));
        ((Checkable) page.findViewById(R.id.allow_switch)).setChecked(false);
        // Turning the allow switch off stores "2", keeping her from the member list.
        idleUntil("kept from the member list", () -> "2".equals(g.members.get(carol.id).allow));
        click(page, R.id.remove_member);
        idleUntil("removed", () -> !g.members.containsKey(carol.id));

        // The grid screen is still open behind; a new search refills the same `found` view with
        // Bob.
        type(grid, R.id.search_inp, "Bob");
        click(grid, R.id.search_btn);
        clickItem(found, 0);
        MessageGroupMemberInfoActivity friend = follow(MessageGroupMemberInfoActivity.class);
        View send = friend.findViewById(R.id.send_msg);
        idleUntil("friend page loaded", () -> send.getVisibility() == View.VISIBLE);
        click(friend, R.id.remark);
        // The request is peeked so it can be answered with the remark screen's result below.
        Intent remarkRequest = shadowOf(friend).peekNextStartedActivityForResult().intent;
        MallListRemarkActivity remark = follow(MallListRemarkActivity.class);
        type(remark, R.id.remark, "Bobby");
        click(remark, R.id.finish);
        idleUntil("remark saved", remark::isFinishing);
        // Robolectric does not route results between activities, so the remark screen's result is
        // handed back by hand.
        shadowOf(friend).receiveResult(remarkRequest, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        // The member page shows the new remark once it receives the result.
        assertEquals("Bobby", ((TextView) friend.findViewById(R.id.remark_text)).getText().toString());
        click(friend, R.id.send_msg);
        MessageChatActivity chat = follow(MessageChatActivity.class);
        assertEquals("1", chat.getIntent().getStringExtra("chatType"));
        assertEquals(bob.id, chat.getIntent().getStringExtra("targetId"));
    }

    @Test
    public void inviteFriendsAndRemoveMembersFromTheTiles() {
        User alice = person("Alice");
        User bob = friendOf(alice, "Bob");
        User carol = friendOf(alice, "Carol");
        // Dave is a third friend, so the invite screen lists Carol and Dave, the two friends not
        // yet in the group.
        friendOf(alice, "Dave");
        Group g = group("Team", alice, bob);
        MessageGroupInfoActivity info = settings(alice, g);
        GridLayout grid = info.findViewById(R.id.member_grid);

        // The second-last tile opens the invite screen.
        grid.getChildAt(grid.getChildCount() - 2).performClick();
        MessageAddMemberActivity add = follow(MessageAddMemberActivity.class);
        AdapterView<?> friends = add.findViewById(R.id.friend_list_view);
        idleUntil("friends not in the group listed", () -> friends.getAdapter().getCount() == 2);
        click(add, R.id.tob_bar_right_btn);
        assertTrue(toasted("您未选择任何好友"));
        // Row 0 is expected to be Carol, which the membership check below confirms.
        clickItem(friends, 0);
        click(add, R.id.tob_bar_right_btn);
        idleUntil("invited", () -> toasted("邀请成功"));
        assertTrue(g.members.containsKey(carol.id));

        // The last tile opens the remove screen, which lists the three members after the invite.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        MessageRemoveMemberActivity remove = follow(MessageRemoveMemberActivity.class);
        AdapterView<?> members = remove.findViewById(R.id.member_list_view);
        idleUntil("members listed", () -> members.getAdapter().getCount() == 3);
        // Row 1 is Bob; its right button removes him, and the list then reloads with two rows.
        clickInRow(members, 1, R.id.right_btn);
        idleUntil("removed", () -> !g.members.containsKey(bob.id));
        idleUntil("list reloaded", () -> members.getAdapter().getCount() == 2);
    }

    @Test
    public void ownerSetsAndCancelsAdminsThenHandsOverTheGroup() {
        User alice = person("Alice");
        User bob = person("Bob");
        User carol = person("Carol");
        Group g = group("Team", alice, bob, carol);
        MessageGroupInfoActivity info = settings(alice, g);

        click(info, R.id.group_admin_list);
        MessageGroupAdminActivity admins = follow(MessageGroupAdminActivity.class);
        AdapterView<?> rows = admins.findViewById(R.id.user_list_view);
        idleUntil("members listed", () -> rows.getAdapter().getCount() == 3);
        // Row 2 is Carol; its right button makes her an admin.
        clickInRow(rows, 2, R.id.right_btn);
        idleUntil("Carol is admin", () -> g.admins.contains(carol.id));
        // After the reload Carol sits at row 1 with permission "2", so the next click on row 1
        // takes her admin role back.
        idleUntil("reloaded", () -> "2".equals(permissions(rows, 1)));
        clickInRow(rows, 1, R.id.right_btn);
        idleUntil("Carol is no admin", () -> !g.admins.contains(carol.id));

        // The settings screen is still open behind, so the next entry is clicked on it directly.
        click(info, R.id.group_author_transfer);
        MessageGroupAuthorActivity author = follow(MessageGroupAuthorActivity.class);
        AdapterView<?> members = author.findViewById(R.id.member_list_view);
        idleUntil("members listed", () -> members.getAdapter().getCount() == 3);
        // Row 1 is Bob; choosing him hands ownership over.
        clickItem(members, 1);
        idleUntil("Bob owns the group", () -> bob.id.equals(g.ownerId));
    }

    @Test
    public void ownerGetsTokenSetsEnvelopeLimitsAndSwitches() {
        User alice = person("Alice");
        Group g = group("Team", alice, person("Bob"));
        MessageGroupInfoActivity info = settings(alice, g);

        click(info, R.id.group_assistant);
        MessageGroupAssistantActivity assistant = follow(MessageGroupAssistantActivity.class);
        TextView token = assistant.findViewById(R.id.token_inp);
        idleUntil("token shown", () -> token.getText().length() > 0);
        // The token shown is the one kept in the group's ext map under "groupToken".
        assertEquals(g.ext.get("groupToken"), token.getText().toString());
        click(assistant, R.id.copy_token);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the token text as the clipboard's first item.
        assertEquals(token.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(info, R.id.receive_limit);
        assertEquals(View.VISIBLE, info.findViewById(R.id.popup_view).getVisibility());
        // Moving the times picker up three rows selects 3; the minute picker is left alone and
        // saves "0".
        drag(info.findViewById(R.id.times_pv), 3);
        click(info, R.id.sure);
        idleUntil("limits saved", () -> "3".equals(g.groupTimes));
        assertEquals("0", g.groupMinute);

        ((Checkable) info.findViewById(R.id.mute_switch)).setChecked(true);
        ((Checkable) info.findViewById(R.id.protect_switch)).setChecked(true);
        ((Checkable) info.findViewById(R.id.verification_switch)).setChecked(true);
        // Each switch saves on its own change, and all three must read "1" on the server.
        idleUntil("switches saved", () -> "1".equals(g.groupMute) && "1".equals(g.groupProtect)
                && "1".equals(g.groupChecking));
    }

    @Test
    public void mutedAndNotAllowedListsReleaseMembers() {
        User alice = person("Alice");
        User bob = person("Bob");
        User carol = person("Carol");
        Group g = group("Team", alice, bob, carol);
        // Bob starts muted and Carol starts kept from the member list, so each list holds one row.
        g.members.get(bob.id).mute = "1";
        g.members.get(carol.id).allow = "2";
        MessageGroupInfoActivity info = settings(alice, g);

        click(info, R.id.mute_list);
        MessageGroupMuteListActivity muted = follow(MessageGroupMuteListActivity.class);
        AdapterView<?> mutedRows = muted.findViewById(R.id.member_list_view);
        idleUntil("muted listed", () -> mutedRows.getAdapter().getCount() == 1);
        clickInRow(mutedRows, 0, R.id.right_btn);
        // Releasing from the muted list stores "2" for Bob, and he drops from the list.
        idleUntil("Bob may speak", () -> "2".equals(g.members.get(bob.id).mute));
        idleUntil("muted list empty", () -> mutedRows.getAdapter().getCount() == 0);

        click(info, R.id.not_allow);
        MessageGroupNotAllowActivity notAllowed = follow(MessageGroupNotAllowActivity.class);
        AdapterView<?> rows = notAllowed.findViewById(R.id.member_list_view);
        idleUntil("not allowed listed", () -> rows.getAdapter().getCount() == 1);
        clickInRow(rows, 0, R.id.right_btn);
        // Releasing from the not-allowed list stores "1" for Carol.
        idleUntil("Carol may view members", () -> "1".equals(g.members.get(carol.id).allow));
        idleUntil("list empty", () -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void joinApplicationIsAgreedFromTheGroupsWaitList() throws Exception {
        User alice = person("Alice");
        User bob = person("Bob");
        User dave = friendOf(bob, "Dave");
        Group g = group("Team", alice, bob);
        // An invite from a plain member is not applied at once; the server answers with a pending
        // message instead.
        assertEquals("邀请已发送，等待群主或管理员同意",
                post(bob, "/invite", "{\"groupId\":\"" + g.id + "\",\"memberId\":\"" + dave.id + "\"}").get("data").getAsString());
        MessageGroupInfoActivity info = settings(alice, g);

        click(info, R.id.wait_list);
        MessageGroupWaitApplyActivity wait = follow(MessageGroupWaitApplyActivity.class);
        // The wait list is opened with the viewing owner's id.
        assertEquals(alice.id, wait.getIntent().getStringExtra("userId"));
        AdapterView<?> rows = wait.findViewById(R.id.wait_list_view);
        idleUntil("application listed", () -> rows.getAdapter().getCount() == 1);
        clickInRow(rows, 0, R.id.agree_btn);
        idleUntil("agreed", () -> toasted("同意成功！"));
        assertTrue(g.members.containsKey(dave.id));
        // The server records who agreed to the join, here the owner.
        assertEquals(alice.id, g.members.get(dave.id).agreeId);
        idleUntil("list reloaded", () -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void noticesListApplicationsOfManagedGroupsAndAgreeOne() throws Exception {
        User alice = person("Alice");
        User bob = person("Bob");
        User dave = friendOf(bob, "Dave");
        Group mine = group("Mine", alice, bob);
        // Bob owns Theirs and Alice is only a member there, so she is expected to see only the
        // application to Mine.
        Group theirs = group("Theirs", bob, alice);
        post(bob, "/modify_group", "{\"modifyType\":\"8\",\"groupId\":\"" + theirs.id + "\",\"modifiedValue\":\"2\"}");
        post(bob, "/invite", "{\"groupId\":\"" + mine.id + "\",\"memberId\":\"" + dave.id + "\"}");
        online(alice);

        // The notices screen is started directly; its wait tab lists applications.
        MessageNoticeActivity notices = start(MessageNoticeActivity.class);
        click(notices, R.id.wait_msg);
        AdapterView<?> rows = notices.findViewById(R.id.wait_list_view);
        idleUntil("application listed", () -> rows.getAdapter().getCount() == 1);
        clickInRow(rows, 0, R.id.agree_btn);
        idleUntil("row removed", () -> rows.getAdapter().getCount() == 0);
        assertTrue(mine.members.containsKey(dave.id));
        // Agreeing also files a line naming Dave in the group's entry of Alice's local
        // conversation list.
        idleUntil("reply filed in the group's conversation", () ->
                MessageListDatabase.getInstance(app, alice.id).selectMessageList(1).stream()
                        .anyMatch(item -> mine.id.equals(item.getTargetId()) && item.getLastMsg().contains("Dave")));
    }

    @Test
    public void longUnclaimedEnvelopesAreClaimedTogether() throws Exception {
        User alice = person("Alice");
        User bob = person("Bob");
        Group g = group("Team", alice, bob);
        // Bob needs money and a pay password to send envelopes.
        bob.balance = new BigDecimal("10.00");
        bob.payPassword = "123456";
        // Two group envelopes, each of 1.00 split in two, each sent after checking the pay
        // password.
        for (int i = 0; i < 2; i++) {
            post(bob, "/testPayPassword", "{\"payPassword\":\"123456\"}");
            post(bob, "/send_red_envelopes", "{\"type\":\"2\",\"num\":\"2\",\"money\":\"1.00\",\"receiveId\":\"" + g.id
                    + "\",\"remark\":\"\",\"sendId\":\"" + bob.id + "\"}");
        }
        ChatApi chat = server.area(ChatApi.class);
        // With the threshold at 0 minutes the envelopes count as long unclaimed at once; finally
        // puts 60 back even if an assertion fails.
        chat.longtimeMinutes = 0;
        try {
            MessageGroupInfoActivity info = settings(alice, g);
            click(info, R.id.not_receive);
            MessageGroupNotReceiveActivity unclaimed = follow(MessageGroupNotReceiveActivity.class);
            AdapterView<?> rows = unclaimed.findViewById(R.id.not_receive_list_view);
            idleUntil("envelopes listed", () -> rows.getAdapter().getCount() == 2);
            click(unclaimed, R.id.receive_btn);
            // Claiming with nothing selected is refused with a toast.
            assertTrue(toasted("未选择红包"));

            click(unclaimed, R.id.all_chose);
            click(unclaimed, R.id.receive_btn);
            // Choosing all and claiming empties the list and credits Alice.
            idleUntil("both claimed", () -> rows.getAdapter().getCount() == 0 && alice.balance.signum() > 0);
            // One tip row is stored per claimed envelope, two in total.
            idleUntil("tips stored", () -> countTips(alice, g, "你领取了Bob的红包") == 2);
        } finally {
            chat.longtimeMinutes = 60;
        }
    }

    @Test
    public void doNotDisturbReportQrCardAndClearHistory() {
        User alice = person("Alice");
        User bob = person("Bob");
        Group g = group("Team", alice, bob);
        // A group text from Bob is pushed to every member id, giving Alice local history to clear.
        server.send("2", "1", "hello team", StubServer.userInfo(bob), StubServer.targetInfo(g),
                new ArrayList<>(g.members.keySet()));
        MessageGroupInfoActivity info = settings(alice, g);
        MsgDatabase msgs = MsgDatabase.getInstance(app, alice.id);
        idleUntil("history stored", () -> !msgs.selectMsgByPage(g.id, "2", 0).isEmpty());

        ((Checkable) info.findViewById(R.id.msg_mute)).setChecked(true);
        // The do-not-disturb switch writes "1" into the local conversation list at once.
        assertEquals("1", MessageListDatabase.getInstance(app, alice.id).getIsMute(g.id, "2"));

        click(info, R.id.report);
        // Report only has to open its screen.
        follow(MailListReportActivity.class);

        click(info, R.id.group_qr_code);
        MessageGroupQRCodeActivity card = follow(MessageGroupQRCodeActivity.class);
        assertEquals("Team", ((TextView) card.findViewById(R.id.group_name)).getText().toString());
        // The QR card gets an image URL ending with the group's id.
        assertTrue(card.getIntent().getStringExtra("groupQRCode").endsWith("/qr/group/" + g.id + ".png"));
        ImageView qr = card.findViewById(R.id.group_qr_code);
        idleUntil("QR image loaded", () -> qr.getDrawable() != null);

        click(info, R.id.clear_history);
        // Local history is cleared at once; the server side follows after the toast.
        assertTrue(msgs.selectMsgByPage(g.id, "2", 0).isEmpty());
        idleUntil("server history cleared", () -> toasted("清除成功"));
        assertTrue(server.history(alice, "2", g.id).isEmpty());

        click(info, R.id.delete_out);
        // The owner is told to hand over the group first and stays a member.
        idleUntil("owner may not leave", () -> toasted("群主请先转让群主后再退出群聊"));
        assertTrue(g.members.containsKey(alice.id));
    }

    @Test
    public void memberLeavesTheGroup() {
        User alice = person("Alice");
        User bob = person("Bob");
        Group g = group("Team", alice, bob);
        MessageGroupInfoActivity info = settings(bob, g);
        // A plain member does not see the group settings entry.
        assertEquals(View.GONE, info.findViewById(R.id.group_set).getVisibility());

        click(info, R.id.delete_out);
        idleUntil("left", () -> toasted("已退出群聊"));
        // Leaving removes Bob from the server's member map.
        assertFalse(g.members.containsKey(bob.id));
    }

    // ---- helpers ----

    private User person(String name) {
        // The name is the display name; the phone is the next free number from PHONE.
        return user(String.valueOf(PHONE.incrementAndGet()), name);
    }

    private User friendOf(User u, String name) {
        User f = person(name);
        // Makes the two users friends on the server.
        server.makeFriends(u, f);
        return f;
    }

    /**
     * Walks the whole map and keeps the final entry; returns null when there are no groups.
     */
    private static Group last() {
        Group g = null;
        for (Group x : server.groups.values()) {
            g = x;
        }
        return g;
    }

    /** My groups, opened from the contacts tab, once its list shows the user's groups. */
    private MyGroupActivity myGroups(MainActivity main, User u) {
        // Opens My groups as the app does, through the contacts tab.
        click(main, R.id.tab_mail_list);
        click(main, R.id.my_group);
        MyGroupActivity my = follow(MyGroupActivity.class);
        AdapterView<?> list = my.findViewById(R.id.group_list);
        // Counted before waiting, so the list must show exactly the groups the server holds for
        // the user.
        int count = groupsOf(u);
        idleUntil("my groups listed", () -> list.getAdapter().getCount() == count);
        return my;
    }

    private static int groupsOf(User u) {
        int n = 0;
        for (Group g : server.groups.values()) {
            // Only groups that contain the user and whose state is not "3" are counted.
            if (g.members.containsKey(u.id) && !"3".equals(g.state)) {
                n++;
            }
        }
        return n;
    }

    /** The group's settings, opened as the app does: My groups, the group chat, its "more" button. */
    private MessageGroupInfoActivity settings(User u, Group g) {
        // Each call brings the user online and opens a new main screen.
        MyGroupActivity my = myGroups(online(u), u);
        AdapterView<?> list = my.findViewById(R.id.group_list);
        int position = 0;
        // Scans rows until the FriendBean with the group's id turns up; the group must be in the
        // list.
        while (!((FriendBean) list.getAdapter().getItem(position)).getId().equals(g.id)) {
            position++;
        }
        clickItem(list, position);
        MessageChatActivity chat = follow(MessageChatActivity.class);
        // The chat's top-bar more button opens the settings screen.
        click(chat, R.id.tob_bar_right_more);
        MessageGroupInfoActivity info = follow(MessageGroupInfoActivity.class);
        GridLayout grid = info.findViewById(R.id.member_grid);
        // Member tiles appear only after the group info has loaded.
        idleUntil("settings loaded", () -> grid.getChildCount() > 0);
        return info;
    }

    private static String permissions(AdapterView<?> rows, int position) {
        // Reads the permissions field of the row's GroupMemberBean.
        return ((GroupMemberBean) rows.getAdapter().getItem(position)).getPermissions();
    }

    /** Drags a picker up by the given number of rows and releases it. */
    private static void drag(PickerView picker, int rows) {
        // Idles first so the picker has been laid out and has a height.
        idle();
        // Takes a fifth of the height as one row; for a height of 500, row is 100, the touch
        // starts at 250 and three rows end at -50.
        float row = picker.getHeight() / 5f;
        float y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The move and the release both sit at the target point, 50 ms apart.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        idle();
    }

    /** A small PNG on disk, as the gallery would hand over. */
    private File image() throws Exception {
        // A 64 by 48 RGB image written as PNG into the cache directory.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        File f = new File(app.getCacheDir(), "gallery.png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Tip rows (msgType "7") with the text in the user's local table of the group. */
    private long countTips(User u, Group g, String text) {
        // Reads only the first page (page 0) of the group's messages in the user's local table.
        return MsgDatabase.getInstance(app, u.id).selectMsgByPage(g.id, "2", 0).stream()
                .filter(m -> "7".equals(m.getMsgType()) && m.getMsgContent().contains(text)).count();
    }

    /** Whether the toast was shown (pushes may toast in between). */
    private static boolean toasted(String text) {
        // Checks every toast shown so far, not only the latest.
        return ShadowToast.showedToast(text);
    }

    private static boolean checked(Activity a, int id) {
        // The view must be Checkable, as the switches are.
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    private static String tileTip(GridLayout grid, int index) {
        // Reads the member_tip text of the tile at that index.
        return text(grid.getChildAt(index), R.id.member_tip);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds a fresh row with no convertView and uses the position as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Clicks a button inside a row (the adapters set their listeners in getView). */
    private static void clickInRow(AdapterView<?> list, int position, int id) {
        // Buttons get their listeners in getView, so a newly built row triggers the same action as
        // the one on screen.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        idle();
    }
}
