package com.selrozo.stub;

import com.google.gson.JsonObject;
import com.selrozo.stub.StubServer.Failure;
import com.selrozo.stub.StubServer.Group;
import com.selrozo.stub.StubServer.Member;
import com.selrozo.stub.StubServer.Msg;
import com.selrozo.stub.StubServer.Req;
import com.selrozo.stub.StubServer.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Group management endpoints of MessageService (/create_group, /group_list and /invite_friend_list
 * are CoreApi's; so is /clear_history_msg).
 *
 * Roles: the owner and the admins manage the group; everyone else is refused with a reason.
 * Changes are told to the members as group tips the way the app unwraps them: chatType "1",
 * msgType "7", msgContent {type:"2", content}, from = the group (StubServer.groupTip).
 * Join requests (an invite by a plain member while groupChecking is "2") notify the owner and
 * admins with a chatType "5" notice of type "2".
 *
 * Codes as the app's beans name them: GroupInfoBean.groupChecking "1" invites join at once,
 * "2" the owner or an admin must agree; GroupMemberBean.permissions "1" owner, "2" admin,
 * "3" member; GroupMemberInfoBean.permissions "1" member, "2" admin, "3" owner.
 */
public class GroupApi {

    private static final String TOKEN_KEY = "groupToken";

    /** A pending join request: user invited into group by inviter. */
    private static final class JoinApply {
        final String groupId;
        final String userId;
        final String inviterId;
        final String time;

        JoinApply(String groupId, String userId, String inviterId, String time) {
            this.groupId = groupId;
            this.userId = userId;
            this.inviterId = inviterId;
            this.time = time;
        }
    }

    private final StubServer s;
    private final List<JoinApply> applies = new ArrayList<>();

    public GroupApi(StubServer server) {
        this.s = server;

        s.route("/group_info", this::groupInfo);
        s.route("/group_member", this::groupMember);
        s.route("/group_member_info", this::groupMemberInfo);
        s.route("/modify_group", this::modifyGroup);
        s.route("/modify_group_confine", this::modifyGroupConfine);
        s.route("/modify_member_info", this::modifyMemberInfo);
        s.route("/modify_group_owner", this::modifyGroupOwner);
        s.route("/set_admin", this::setAdmin);
        s.route("/cancel_admin", this::cancelAdmin);
        s.route("/get_group_token", this::getGroupToken);
        s.route("/invite", this::invite);
        s.route("/remove_member", this::removeMember);
        s.route("/group_apply", this::groupApply);
        s.route("/agree_group_apply", this::agreeGroupApply);
        s.route("/withdraw", this::withdraw);
    }

    // ---- roles ----

    /** Whether the user is the group's owner or one of its admins. */
    public static boolean isManager(Group g, String userId) {
        return userId.equals(g.ownerId) || g.admins.contains(userId);
    }

    /** {groupId} -> the group; fails when it does not exist or the caller is no member. */
    private Group memberGroup(Req r, User me) throws Failure {
        Group g = s.group(r.need("groupId"));
        if (g == null) {
            throw new Failure("群聊不存在");
        }
        if (!g.members.containsKey(me.id)) {
            throw new Failure("您已不在该群聊中");
        }
        return g;
    }

    /** A group the caller is in and that may still change. */
    private Group openGroup(Req r, User me) throws Failure {
        Group g = memberGroup(r, me);
        if ("3".equals(g.state)) {
            throw new Failure("该群聊已解散");
        }
        if ("2".equals(g.state)) {
            throw new Failure("该群聊已停用");
        }
        return g;
    }

    private Group managedGroup(Req r, User me) throws Failure {
        Group g = openGroup(r, me);
        if (!isManager(g, me.id)) {
            throw new Failure("只有群主或管理员可以进行此操作");
        }
        return g;
    }

    private Group ownedGroup(Req r, User me) throws Failure {
        Group g = openGroup(r, me);
        if (!me.id.equals(g.ownerId)) {
            throw new Failure("只有群主可以进行此操作");
        }
        return g;
    }

    /** Members who may not view the member list ("allow" = "2") are refused, managers never. */
    private void checkMayView(Group g, User me) throws Failure {
        if (!isManager(g, me.id) && "2".equals(g.members.get(me.id).allow)) {
            throw new Failure("您没有查看群成员的权限");
        }
    }

    /** {memberId} -> a member of g and its user. */
    private User memberOf(Req r, Group g) throws Failure {
        String id = r.need("memberId");
        User u = s.user(id);
        if (u == null || !g.members.containsKey(id)) {
            throw new Failure("该用户不在群聊中");
        }
        return u;
    }

    /** A target the caller may manage: not the owner, not the caller, no admin unless the caller owns. */
    private void checkTarget(Group g, User me, User t) throws Failure {
        if (t.id.equals(g.ownerId)) {
            throw new Failure("不能对群主进行此操作");
        }
        if (t.id.equals(me.id)) {
            throw new Failure("不能对自己进行此操作");
        }
        if (!me.id.equals(g.ownerId) && g.admins.contains(t.id)) {
            throw new Failure("管理员不能对其他管理员进行此操作");
        }
    }

    private static String onOff(String value, String key) throws Failure {
        if (!"1".equals(value) && !"2".equals(value)) {
            throw new Failure("参数" + key + "错误");
        }
        return value;
    }

    // ---- messages ----

    private String name(String userId) {
        User u = s.user(userId);
        return u == null ? "" : u.userName;
    }

    // ---- views ----

    /** GroupMemberBean.permissions: "1" owner, "2" admin, "3" member. */
    private static String listPermission(Group g, String userId) {
        return userId.equals(g.ownerId) ? "1" : g.admins.contains(userId) ? "2" : "3";
    }

    /** {id, userName, userAvatar, permissions} (GroupMemberBean). */
    private JsonObject memberBean(Group g, User u) {
        JsonObject o = StubServer.userInfo(u);
        o.addProperty("permissions", listPermission(g, u.id));
        return o;
    }

    /** Member ids: owner first, then admins, then the rest in joining order. */
    private static List<String> ordered(Group g) {
        Set<String> ids = new LinkedHashSet<>();
        if (g.members.containsKey(g.ownerId)) {
            ids.add(g.ownerId);
        }
        for (String id : g.admins) {
            if (g.members.containsKey(id)) {
                ids.add(id);
            }
        }
        ids.addAll(g.members.keySet());
        return new ArrayList<>(ids);
    }

    /** {groupId} -> GroupInfoBean of a group the caller is in. */
    private Object groupInfo(Req r) throws Failure {
        Group g = memberGroup(r, r.me());
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("groupName", g.groupName);
        o.addProperty("groupAvatar", g.groupAvatar);
        o.addProperty("groupMemberNumber", String.valueOf(g.members.size()));
        o.addProperty("groupQrCode", StubServer.qrUrl(r, "group", g.id));
        o.addProperty("groupIntroduction", g.groupIntroduction);
        o.addProperty("groupNotice", g.groupNotice);
        o.addProperty("groupOwner", g.ownerId);
        o.addProperty("groupAdmin", String.join(",", g.admins));
        o.addProperty("groupChecking", g.groupChecking);
        o.addProperty("groupProtect", g.groupProtect);
        o.addProperty("groupMute", g.groupMute);
        o.addProperty("groupF", g.groupF);
        o.addProperty("groupTimes", g.groupTimes);
        o.addProperty("groupMinute", g.groupMinute);
        o.addProperty("state", g.state);
        o.addProperty("gmtCreate", g.gmtCreate);
        o.addProperty("gmtModified", g.gmtModified);
        o.addProperty("gmtDelete", "");
        return o;
    }

    /** {groupId, type}: "1" all members, "2" muted ones, "3" ones not allowed to view members (2, 3: managers). */
    private Object groupMember(Req r) throws Failure {
        User me = r.me();
        Group g = memberGroup(r, me);
        String type = r.need("type");
        checkMayView(g, me);
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            throw new Failure("参数type错误");
        }
        if (!type.equals("1") && !isManager(g, me.id)) {
            throw new Failure("只有群主或管理员可以查看");
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : ordered(g)) {
            Member m = g.members.get(id);
            User u = s.user(id);
            if (u == null || (type.equals("2") && !"1".equals(m.mute))
                    || (type.equals("3") && !"2".equals(m.allow))) {
                continue;
            }
            list.add(memberBean(g, u));
        }
        return list;
    }

    /** {groupId, memberId} -> GroupMemberInfoBean (permissions "1" member, "2" admin, "3" owner). */
    private Object groupMemberInfo(Req r) throws Failure {
        User me = r.me();
        Group g = memberGroup(r, me);
        checkMayView(g, me);
        User t = memberOf(r, g);
        Member m = g.members.get(t.id);
        JsonObject o = StubServer.userInfo(t);
        o.add("inviter", personOrBlank(m.inviterId));
        o.add("agree", personOrBlank(m.agreeId));
        o.addProperty("entryWay", m.entryWay);
        o.addProperty("permissions", t.id.equals(g.ownerId) ? "3" : g.admins.contains(t.id) ? "2" : "1");
        o.addProperty("mute", m.mute);
        o.addProperty("allow", m.allow);
        o.addProperty("isFriend", me.friends.contains(t.id) ? "1" : "2");
        return o;
    }

    /** {id, userName, userAvatar} of a user, blank when gone (the app reads userName unchecked). */
    private JsonObject personOrBlank(String userId) {
        User u = s.user(userId);
        if (u != null) {
            return StubServer.userInfo(u);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", userId == null ? "" : userId);
        o.addProperty("userName", "");
        o.addProperty("userAvatar", StubServer.DEFAULT_AVATAR);
        return o;
    }

    // ---- group settings ----

    /**
     * {modifyType, groupId, modifiedValue}: 1 name, 2 avatar URL, 3 introduction, 4 notice,
     * 5 protect, 6 mute all, 8 join checking (5/6/8: "1"/"2"). Managers only; a real change
     * tips the members.
     */
    private Object modifyGroup(Req r) throws Failure {
        User me = r.me();
        String type = r.need("modifyType");
        Group g = managedGroup(r, me);
        String value = r.str("modifiedValue") == null ? "" : r.str("modifiedValue").trim();
        String tip;
        switch (type) {
            case "1":
                if (value.isEmpty()) {
                    throw new Failure("群名称不能为空");
                }
                if (value.equals(g.groupName)) {
                    return "修改成功";
                }
                g.groupName = value;
                tip = me.userName + "修改群名为“" + value + "”";
                break;
            case "2":
                if (value.isEmpty()) {
                    throw new Failure("群头像不能为空");
                }
                if (value.equals(g.groupAvatar)) {
                    return "修改成功";
                }
                g.groupAvatar = value;
                tip = me.userName + "修改了群头像";
                break;
            case "3":
                if (value.equals(g.groupIntroduction)) {
                    return "修改成功";
                }
                g.groupIntroduction = value;
                tip = me.userName + "修改了群介绍";
                break;
            case "4":
                if (value.equals(g.groupNotice)) {
                    return "修改成功";
                }
                g.groupNotice = value;
                tip = value.isEmpty() ? me.userName + "清空了群公告" : me.userName + "发布了群公告：" + value;
                break;
            case "5":
                if (onOff(value, "modifiedValue").equals(g.groupProtect)) {
                    return "修改成功";
                }
                g.groupProtect = value;
                tip = me.userName + (value.equals("1") ? "开启" : "关闭") + "了群成员保护";
                break;
            case "6":
                if (onOff(value, "modifiedValue").equals(g.groupMute)) {
                    return "修改成功";
                }
                g.groupMute = value;
                tip = me.userName + (value.equals("1") ? "开启" : "关闭") + "了全员禁言";
                break;
            case "8":
                if (onOff(value, "modifiedValue").equals(g.groupChecking)) {
                    return "修改成功";
                }
                g.groupChecking = value;
                tip = me.userName + (value.equals("1") ? "设置邀请入群无需验证" : "设置邀请入群需群主或管理员同意");
                break;
            default:
                throw new Failure("不支持的修改类型");
        }
        g.gmtModified = StubServer.now();
        s.groupTip(g, tip);
        return "修改成功";
    }

    /** {groupId, times, minute}: invite red-envelope limits, each "0".."59" ("0" = unlimited). */
    private Object modifyGroupConfine(Req r) throws Failure {
        User me = r.me();
        Group g = managedGroup(r, me);
        String times = range(r.need("times").trim(), "times");
        String minute = range(r.need("minute").trim(), "minute");
        g.groupTimes = times;
        g.groupMinute = minute;
        g.gmtModified = StubServer.now();
        return "设置成功";
    }

    private static String range(String v, String key) throws Failure {
        int n;
        try {
            n = Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Failure("参数" + key + "错误");
        }
        if (n < 0 || n > 59) {
            throw new Failure("参数" + key + "错误");
        }
        return String.valueOf(n);
    }

    /** {groupId} -> the group's assistant token (owner only), made once and kept. */
    private Object getGroupToken(Req r) throws Failure {
        Group g = ownedGroup(r, r.me());
        Object token = g.ext.get(TOKEN_KEY);
        if (token == null) {
            token = s.randomToken();
            g.ext.put(TOKEN_KEY, token);
        }
        return token.toString();
    }

    // ---- members and roles ----

    /** {modifyType "1" mute / "2" may view members, groupId, memberId, modifiedValue "1"/"2"}. */
    private Object modifyMemberInfo(Req r) throws Failure {
        User me = r.me();
        String type = r.need("modifyType");
        Group g = managedGroup(r, me);
        User t = memberOf(r, g);
        checkTarget(g, me, t);
        String value = onOff(r.str("modifiedValue"), "modifiedValue");
        Member m = g.members.get(t.id);
        String tip;
        if (type.equals("1")) {
            if (value.equals(m.mute)) {
                return "设置成功";
            }
            m.mute = value;
            tip = value.equals("1") ? me.userName + "将" + t.userName + "禁言" : me.userName + "解除了" + t.userName + "的禁言";
        } else if (type.equals("2")) {
            if (value.equals(m.allow)) {
                return "设置成功";
            }
            m.allow = value;
            tip = me.userName + (value.equals("1") ? "允许" : "禁止") + t.userName + "查看群成员";
        } else {
            throw new Failure("不支持的修改类型");
        }
        s.groupTip(g, tip);
        return "设置成功";
    }

    /** {groupId, memberId}: the owner hands the group to a member and becomes a plain member. */
    private Object modifyGroupOwner(Req r) throws Failure {
        User me = r.me();
        Group g = ownedGroup(r, me);
        User t = memberOf(r, g);
        if (t.id.equals(me.id)) {
            throw new Failure("您已经是群主");
        }
        g.ownerId = t.id;
        g.admins.remove(t.id);
        unrestrict(g.members.get(t.id));
        g.gmtModified = StubServer.now();
        s.groupTip(g, me.userName + "将群主转让给了" + t.userName);
        return "转让成功";
    }

    /** Managers are neither muted nor kept from the member list. */
    private static void unrestrict(Member m) {
        m.mute = "2";
        m.allow = "1";
    }

    /** {groupId, memberId}: owner only. */
    private Object setAdmin(Req r) throws Failure {
        User me = r.me();
        Group g = ownedGroup(r, me);
        User t = memberOf(r, g);
        checkTarget(g, me, t);
        if (g.admins.contains(t.id)) {
            throw new Failure(t.userName + "已经是管理员");
        }
        g.admins.add(t.id);
        unrestrict(g.members.get(t.id));
        s.groupTip(g, me.userName + "将" + t.userName + "设为了管理员");
        return "设置成功";
    }

    /** {groupId, memberId}: owner only. */
    private Object cancelAdmin(Req r) throws Failure {
        User me = r.me();
        Group g = ownedGroup(r, me);
        User t = memberOf(r, g);
        if (!g.admins.contains(t.id)) {
            throw new Failure(t.userName + "不是管理员");
        }
        g.admins.remove(t.id);
        s.groupTip(g, me.userName + "取消了" + t.userName + "的管理员身份");
        return "取消成功";
    }

    /**
     * {groupId, memberId} (one friend per call): a manager's invite, or any member's while
     * groupChecking is "1", adds the friend at once; otherwise it becomes a join request for the
     * owner and admins.
     */
    private Object invite(Req r) throws Failure {
        User me = r.me();
        Group g = openGroup(r, me);
        User t = s.userOrFail(r.need("memberId"));
        if (g.members.containsKey(t.id)) {
            throw new Failure(t.userName + "已在群聊中");
        }
        if (!me.friends.contains(t.id)) {
            throw new Failure(t.userName + "不是您的好友");
        }
        if (isManager(g, me.id) || "1".equals(g.groupChecking)) {
            g.members.put(t.id, new Member(t.id, me.id, "2", StubServer.now()));
            dropApplies(g.id, t.id);
            s.groupTip(g, me.userName + "邀请" + t.userName + "加入了群聊");
            return "邀请成功";
        }
        if (findApply(g.id, t.id) != null) {
            throw new Failure(t.userName + "的入群申请正在等待群主或管理员同意");
        }
        applies.add(new JoinApply(g.id, t.id, me.id, StubServer.now()));
        Set<String> managers = new LinkedHashSet<>();
        managers.add(g.ownerId);
        managers.addAll(g.admins);
        for (String mid : managers) {
            if (g.members.containsKey(mid)) {
                s.notice(mid, "2", me.userName + "邀请" + t.userName + "加入群聊“" + g.groupName + "”",
                        StubServer.userInfo(me));
            }
        }
        return "邀请已发送，等待群主或管理员同意";
    }

    /** {groupId, memberId}: a manager removes a member; the member gets the tip too. */
    private Object removeMember(Req r) throws Failure {
        User me = r.me();
        Group g = managedGroup(r, me);
        User t = memberOf(r, g);
        checkTarget(g, me, t);
        s.groupTip(g, me.userName + "将" + t.userName + "移出了群聊");
        g.members.remove(t.id);
        g.admins.remove(t.id);
        return "移除成功";
    }

    /**
     * {groupId}: the caller leaves. The owner must hand the group over first unless alone; an
     * owner alone dissolves it (state "3").
     */
    private Object withdraw(Req r) throws Failure {
        User me = r.me();
        Group g = memberGroup(r, me);
        if (me.id.equals(g.ownerId)) {
            if (g.members.size() > 1) {
                throw new Failure("群主请先转让群主后再退出群聊");
            }
            g.members.clear();
            g.admins.clear();
            g.state = "3";
            g.gmtModified = StubServer.now();
            applies.removeIf(a -> a.groupId.equals(g.id));
            return "群聊已解散";
        }
        g.members.remove(me.id);
        g.admins.remove(me.id);
        s.groupTip(g, me.userName + "退出了群聊");
        return "已退出群聊";
    }

    // ---- join requests ----

    private JoinApply findApply(String groupId, String userId) {
        for (JoinApply a : applies) {
            if (a.groupId.equals(groupId) && a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private void dropApplies(String groupId, String userId) {
        applies.removeIf(a -> a.groupId.equals(groupId) && a.userId.equals(userId));
    }

    /** {groupId} -> pending requests of the group (managers only): [WaitMsgBean]. */
    private Object groupApply(Req r) throws Failure {
        Group g = managedGroup(r, r.me());
        applies.removeIf(a -> s.user(a.userId) == null
                || (a.groupId.equals(g.id) && g.members.containsKey(a.userId)));
        List<JsonObject> list = new ArrayList<>();
        for (JoinApply a : applies) {
            if (!a.groupId.equals(g.id)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("groupId", g.id);
            o.addProperty("applyUserId", a.userId);
            o.addProperty("groupName", g.groupName);
            o.addProperty("groupAvatar", g.groupAvatar);
            o.addProperty("applyMsg", name(a.inviterId) + "邀请" + name(a.userId) + "加入群聊");
            list.add(o);
        }
        return list;
    }

    /**
     * {groupId, memberId}: a manager admits the requested user. The group learns it from one
     * message, chatType "2", msgType "8" (tip text), from = the group: pushed to the other
     * members and returned to the caller (the app files the reply in the group's table).
     */
    private Object agreeGroupApply(Req r) throws Failure {
        User me = r.me();
        Group g = managedGroup(r, me);
        String id = r.need("memberId");
        JoinApply a = findApply(g.id, id);
        if (a == null) {
            throw new Failure("入群申请不存在");
        }
        dropApplies(g.id, id);
        User t = s.userOrFail(id);
        if (g.members.containsKey(t.id)) {
            throw new Failure(t.userName + "已在群聊中");
        }
        Member m = new Member(t.id, a.inviterId, "2", StubServer.now());
        m.agreeId = me.id;
        g.members.put(t.id, m);
        List<String> others = new ArrayList<>(g.members.keySet());
        others.remove(me.id);
        Msg msg = s.send("2", "8", name(a.inviterId) + "邀请" + t.userName + "加入了群聊",
                StubServer.groupAsSender(g), StubServer.targetInfo(g), others);
        return StubServer.httpMsg(msg);
    }
}
