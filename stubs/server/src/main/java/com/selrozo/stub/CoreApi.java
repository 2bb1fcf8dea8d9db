/*
 * Registers handlers on the given StubServer for sign-up, login, session checks, offline messages,
 * conversation lists and contacts; the routes exist only once a CoreApi has been built with that
 * server. Every handler reads its fields from the Req, mostly resolves the caller with r.me(), and
 * then reads or changes the server's shared in-memory state: users, verification codes, messages,
 * friend requests, remarks and groups. A handler returns a reply string, a map or a JSON value, or
 * throws a Failure carrying the message the app shows. The conversation list is rebuilt on each
 * call from all stored messages: sessionKey assigns each message to one of the caller's chats, and
 * clearHistory's cut-off hides anything older.
 */
package com.selrozo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrozo.stub.StubServer.Failure;
import com.selrozo.stub.StubServer.FriendApply;
import com.selrozo.stub.StubServer.Group;
import com.selrozo.stub.StubServer.Member;
import com.selrozo.stub.StubServer.Msg;
import com.selrozo.stub.StubServer.Req;
import com.selrozo.stub.StubServer.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account, session, offline-message and contacts endpoints (LoginService, MailListService, the
 * MainPresenter calls of MallService, /balance and /scan_apply of MineService,
 * /clear_history_msg of MessageService).
 */
public class CoreApi {

    private final StubServer s;

    public CoreApi(StubServer server) {
        this.s = server;

        // ---- account and session ----
        s.route("/verification_code", this::verificationCode);
        s.route("/register", this::register);
        s.route("/get_rel_flag", r -> s.relRequired ? "1" : "0");
        s.route("/login", this::login);
        s.route("/login_verification_code", this::loginByCode);
        s.route("/we_chat", this::weChat);
        s.route("/user_info", this::userInfo);
        s.route("/verification_reconnect", this::verificationReconnect);
        s.route("/get_android_version", r -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("version", s.androidVersion);
            data.put("url", s.androidUrl);
            return data;
        });
        s.route("/balance", r -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("money", StubServer.money(r.me().balance));
            return data;
        });
        s.route("/scan_apply", this::scanApply);

        // ---- offline messages and conversations ----
        s.route("/unread_msg", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Msg m : s.unread(r.me().id)) {
                list.add(StubServer.httpMsg(m));
            }
            return list;
        });
        s.route("/read_msg", this::readMsg);
        s.route("/get_session", this::getSession);
        s.route("/clear_history_msg", this::clearHistoryMsg);

        // ---- contacts ----
        s.route("/friend_list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String id : r.me().friends) {
                User f = s.user(id);
                if (f != null) {
                    list.add(StubServer.userInfo(f));
                }
            }
            return list;
        });
        s.route("/select_target", this::selectTarget);
        s.route("/select_target_user", r -> targetUser(r.me(), s.userOrFail(r.need("queryStr"))));
        s.route("/apply_friend", this::applyFriend);
        s.route("/get_apply", r -> {
            User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (FriendApply a : s.friendApplies) {
                User from = s.user(a.fromId);
                if (a.toId.equals(me.id) && from != null) {
                    list.add(StubServer.userInfo(from));
                }
            }
            return list;
        });
        s.route("/agree_user_apply", this::agreeApply);
        s.route("/delete_friend", this::deleteFriend);
        s.route("/set_remark", this::setRemark);
        s.route("/get_all_remark", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, String> e : r.me().remarks.entrySet()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("targetId", e.getKey());
                item.put("remark", e.getValue());
                list.add(item);
            }
            return list;
        });
        s.route("/group_list", r -> {
            User me = r.me();
            List<JsonObject> list = new ArrayList<>();
            for (Group g : s.groups.values()) {
                if (g.members.containsKey(me.id) && !"3".equals(g.state)) {
                    list.add(StubServer.groupAsSender(g));
                }
            }
            return list;
        });
        s.route("/create_group", this::createGroup);
        s.route("/invite_friend_list", this::inviteFriendList);
    }

    // ---- account and session ----

    /**
     * {phone, type}: "1" register, "5" bind phone (phone must be new); "2" login, "3" reset (must exist). The code
     * goes by SMS (kept in {@link StubServer#codes}); the reply does not carry it.
     */
    private Object verificationCode(Req r) throws Failure {
        String phone = r.need("phone").trim();
        String type = r.need("type");
        User u = s.userByPhone(phone);
        if ((type.equals("1") || type.equals("5")) && u != null) {
            throw new Failure("该手机号已注册");
        }
        if ((type.equals("2") || type.equals("3")) && u == null) {
            throw new Failure("该手机号未注册");
        }
        s.newCode(phone, type);
        return "验证码已发送";
    }

    /** {phone, password, verificationCode, userName, userAvatar, wechat, ios, relName}. */
    private Object register(Req r) throws Failure {
        String phone = r.need("phone").trim();
        String password = r.need("password");
        String code = r.need("verificationCode");
        String userName = r.need("userName").trim();
        if (s.userByPhone(phone) != null) {
            throw new Failure("该手机号已注册");
        }
        String wechat = r.str("wechat") == null ? "" : r.str("wechat");
        if (!wechat.isEmpty() && s.userByWechat(wechat) != null) {
            throw new Failure("该微信已绑定其他账号");
        }
        String relName = r.str("relName") == null ? "" : r.str("relName").trim();
        User inviter = null;
        if (!relName.isEmpty()) {
            inviter = s.userByAccount(relName);
            if (inviter == null) {
                throw new Failure("邀请码不存在");
            }
        } else if (s.relRequired) {
            throw new Failure("请输入邀请码");
        }
        if (!s.useCode(phone, "1", code)) {
            throw new Failure("验证码错误");
        }
        User u = s.createUser(phone, password, userName);
        String avatar = r.str("userAvatar");
        if (avatar != null && !avatar.isEmpty()) {
            u.userAvatar = avatar;
        }
        u.wechat = wechat;
        u.relName = relName;
        u.inviterId = inviter == null ? null : inviter.id;
        return "注册成功";
    }

    private static Map<String, String> token(String token) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("token", token);
        return data;
    }

    /** {phone, password} -> {token}. */
    private Object login(Req r) throws Failure {
        User u = s.userByPhone(r.need("phone").trim());
        if (u == null || !u.password.equals(r.need("password"))) {
            throw new Failure("账号或密码错误");
        }
        return token(s.issueToken(u));
    }

    /** {phone, verification} (type "2" code) -> {token}. */
    private Object loginByCode(Req r) throws Failure {
        String phone = r.need("phone").trim();
        User u = s.userByPhone(phone);
        if (u == null) {
            throw new Failure("该手机号未注册");
        }
        if (!s.useCode(phone, "2", r.need("verification"))) {
            throw new Failure("验证码错误");
        }
        return token(s.issueToken(u));
    }

    /**
     * {code}: the WeChat auth code stands for the unionid "wx_" + code. A bound account logs in;
     * otherwise the app is told to register with the WeChat name and avatar.
     */
    private Object weChat(Req r) throws Failure {
        String unionid = "wx_" + r.need("code");
        User u = s.userByWechat(unionid);
        Map<String, String> data = new LinkedHashMap<>();
        if (u != null) {
            data.put("isExist", "1");
            data.put("token", s.issueToken(u));
            data.put("userName", u.userName);
            data.put("userAvatar", u.userAvatar);
        } else {
            data.put("isExist", "0");
            data.put("userName", "微信用户");
            data.put("userAvatar", StubServer.DEFAULT_AVATAR);
        }
        data.put("unionid", unionid);
        return data;
    }

    /** UserInfoBean of the caller. */
    private Object userInfo(Req r) throws Failure {
        User u = r.me();
        JsonObject o = new JsonObject();
        o.addProperty("id", u.intId());
        o.addProperty("userName", u.userName);
        o.addProperty("userAvatar", u.userAvatar);
        o.addProperty("account", u.account);
        o.addProperty("balance", StubServer.money(u.balance));
        o.addProperty("setPayPassword", u.payPassword != null);
        o.addProperty("bandWechat", !u.wechat.isEmpty());
        o.addProperty("phone", u.phone);
        o.addProperty("sex", u.sex);
        o.addProperty("qrCode", StubServer.qrUrl(r, "user", u.id));
        o.addProperty("isAuth", u.isAuth);
        return o;
    }

    /** {token}: 200 while the token is valid. */
    private Object verificationReconnect(Req r) throws Failure {
        String token = r.str("token");
        if (token == null || token.isEmpty()) {
            token = r.token;
        }
        if (s.userByToken(token) == null) {
            throw new Failure(401, "登录已失效，请重新登录");
        }
        return "验证成功";
    }

    /** {codeResult}: the scanned QR text (or the QR image URL) -> that user's id. */
    private Object scanApply(Req r) throws Failure {
        r.me();
        String code = r.need("codeResult").trim();
        for (User u : s.users.values()) {
            if (code.equals(u.qrText()) || code.endsWith("/qr/user/" + u.id + ".png")) {
                return u.id;
            }
        }
        throw new Failure("无法识别的二维码");
    }

    // ---- offline messages and conversations ----

    /** {msgIdList:["id",...]}: acknowledges them for the caller. */
    private Object readMsg(Req r) throws Failure {
        User me = r.me();
        JsonElement ids = r.json().get("msgIdList");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                try {
                    s.ack(me.id, (int) Double.parseDouble(StubServer.text(id)));
                } catch (NumberFormatException | NullPointerException e) {
                    throw new Failure("消息id错误: " + id);
                }
            }
        }
        return "已读";
    }

    /**
     * The caller's conversations (MessageListItemBean), newest first, each with its last visible
     * message as the list row shows it: [{targetId, chatType, targetName, headUrl, lastMsg,
     * gmtCreate, gmtModified}].
     */
    private Object getSession(Req r) throws Failure {
        User me = r.me();
        Map<String, Msg> last = new LinkedHashMap<>();
        for (Msg m : s.messages.values()) {
            String key = sessionKey(me, m);
            if (key != null && m.id > me.clearedUpTo.getOrDefault(key, 0)) {
                last.remove(key);
                last.put(key, m);
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Msg> e : last.entrySet()) {
            String chatType = e.getKey().substring(0, 1);
            String targetId = e.getKey().substring(2);
            Msg m = e.getValue();
            Map<String, String> item = new LinkedHashMap<>();
            item.put("targetId", targetId);
            item.put("chatType", chatType);
            if (chatType.equals("2")) {
                Group g = s.group(targetId);
                item.put("targetName", g.groupName);
                item.put("headUrl", g.groupAvatar);
            } else {
                User t = s.user(targetId);
                item.put("targetName", t == null ? "" : t.userName);
                item.put("headUrl", t == null ? "" : t.userAvatar);
            }
            item.put("lastMsg", rowText(m));
            item.put("gmtCreate", m.sendTime);
            item.put("gmtModified", m.sendTime);
            list.add(0, item);
        }
        return list;
    }

    /** chatType + ":" + targetId of the caller's conversation that holds the message, or null. */
    private String sessionKey(User me, Msg m) {
        boolean tip = "7".equals(m.msgType);
        // A group tip (chatType "1", tip type "2") comes from the group, to the group or one member.
        if ("2".equals(m.chatType) || tip && "2".equals(tipField(m, "type"))) {
            String groupId = "2".equals(m.chatType) ? m.toId() : m.fromId();
            Group g = s.group(groupId);
            boolean mine = g != null && g.members.containsKey(me.id) && (groupId.equals(m.toId()) || me.id.equals(m.toId()));
            return mine ? "2:" + groupId : null;
        }
        if (!"1".equals(m.chatType)) {
            return null;
        }
        if (me.id.equals(m.toId())) {
            return "1:" + m.fromId();
        }
        // A tip is its receiver's (as in /history_msg).
        return me.id.equals(m.fromId()) && !tip ? "1:" + m.toId() : null;
    }

    private String tipField(Msg m, String name) {
        return StubServer.text(s.gson.fromJson(m.msgContent, JsonObject.class).get(name));
    }

    /** lastMsg as the app's list row shows a message of that msgType. */
    private String rowText(Msg m) {
        switch (m.msgType) {
            case "2":
                return "[图片消息]";
            case "3":
                return "[语音消息]";
            case "4":
                return "[转账消息]";
            case "5":
                return "[红包消息]";
            case "6":
                return "撤回了一条消息";
            case "7":
                return tipField(m, "content");
            default:
                return m.msgContent;
        }
    }

    /** {targetId, chatType}: hides the conversation's history so far from the caller. */
    private Object clearHistoryMsg(Req r) throws Failure {
        s.clearHistory(r.me(), r.need("chatType"), r.need("targetId"));
        return "清除成功";
    }

    // ---- contacts ----

    /** TargetUserInfo: {id, userName, userAvatar, account, sex, friend}. */
    private Map<String, Object> targetUser(User me, User t) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", t.id);
        data.put("userName", t.userName);
        data.put("userAvatar", t.userAvatar);
        data.put("account", t.account);
        data.put("sex", t.sex);
        data.put("friend", me.friends.contains(t.id));
        return data;
    }

    /** {queryStr}: a user by account number (or phone). */
    private Object selectTarget(Req r) throws Failure {
        User me = r.me();
        String q = r.need("queryStr").trim();
        User t = s.userByAccount(q);
        if (t == null) {
            t = s.userByPhone(q);
        }
        if (t == null) {
            throw new Failure("对不起，没有查询到该用户！");
        }
        return targetUser(me, t);
    }

    /** {targetId}: records a request and notifies the target (chatType "5", type "3"). */
    private Object applyFriend(Req r) throws Failure {
        User me = r.me();
        User t = s.userOrFail(r.need("targetId"));
        if (t.id.equals(me.id)) {
            throw new Failure("不能添加自己为好友");
        }
        if (me.friends.contains(t.id)) {
            throw new Failure("对方已经是您的好友");
        }
        s.friendApplies.removeIf(a -> a.fromId.equals(me.id) && a.toId.equals(t.id));
        s.friendApplies.add(new FriendApply(me.id, t.id, StubServer.now()));
        s.notice(t.id, "3", me.userName + "申请添加您为好友", StubServer.userInfo(me));
        return "好友申请已发送";
    }

    /**
     * {agreeUserId} (the applicant's id from /get_apply): both become friends. The caller gets a
     * tip from the applicant (returned, already delivered); the applicant gets one pushed.
     */
    private Object agreeApply(Req r) throws Failure {
        User me = r.me();
        String applicantId = r.need("agreeUserId");
        boolean found = false;
        for (FriendApply a : s.friendApplies) {
            if (a.fromId.equals(applicantId) && a.toId.equals(me.id)) {
                found = true;
                break;
            }
        }
        if (!found) {
            throw new Failure("好友申请不存在");
        }
        User applicant = s.userOrFail(applicantId);
        s.makeFriends(me, applicant);
        List<String> toApplicant = new ArrayList<>();
        toApplicant.add(applicant.id);
        s.send("1", "7", StubServer.tipContent("1", me.userName + "通过了你的好友申请，现在可以开始聊天了"),
                StubServer.userInfo(me), StubServer.targetInfo(applicant), toApplicant);
        Msg mine = s.store("1", "7", StubServer.tipContent("1", "你已添加了" + applicant.userName + "，现在可以开始聊天了"),
                StubServer.userInfo(applicant), StubServer.targetInfo(me));
        return StubServer.httpMsg(mine);
    }

    /** {targetId}: ends the friendship on both sides. */
    private Object deleteFriend(Req r) throws Failure {
        User me = r.me();
        User t = s.userOrFail(r.need("targetId"));
        if (!me.friends.contains(t.id)) {
            throw new Failure("对方不是您的好友");
        }
        me.friends.remove(t.id);
        t.friends.remove(me.id);
        return "删除成功";
    }

    /** {targetId, remark}: an empty remark removes it. */
    private Object setRemark(Req r) throws Failure {
        User me = r.me();
        User t = s.userOrFail(r.need("targetId"));
        String remark = r.str("remark") == null ? "" : r.str("remark").trim();
        if (remark.isEmpty()) {
            me.remarks.remove(t.id);
        } else {
            me.remarks.put(t.id, remark);
        }
        return "设置成功";
    }

    /**
     * {groupName, memberIds:"id1,id2"}: a group of the caller (owner) and those friends. Every
     * member gets a group tip (chatType "1", msgType "7" type "2", from = the group). data = id.
     */
    private Object createGroup(Req r) throws Failure {
        User me = r.me();
        String name = r.need("groupName").trim();
        List<User> invited = new ArrayList<>();
        for (String id : r.need("memberIds").split(",")) {
            id = id.trim();
            if (id.isEmpty() || id.equals(me.id)) {
                continue;
            }
            User u = s.userOrFail(id);
            if (!me.friends.contains(u.id)) {
                throw new Failure(u.userName + "不是您的好友");
            }
            if (!invited.contains(u)) {
                invited.add(u);
            }
        }
        if (invited.isEmpty()) {
            throw new Failure("您未选择任何好友");
        }
        Group g = s.createGroup(name, me);
        StringBuilder names = new StringBuilder();
        for (User u : invited) {
            g.members.put(u.id, new Member(u.id, me.id, "2", g.gmtCreate));
            names.append(names.length() > 0 ? "、" : "").append(u.userName);
        }
        s.groupTip(g, me.userName + "邀请" + names + "加入了群聊");
        return g.id;
    }

    /** {queryStr: groupId}: the caller's friends not yet in the group. */
    private Object inviteFriendList(Req r) throws Failure {
        User me = r.me();
        Group g = s.group(r.need("queryStr"));
        if (g == null) {
            throw new Failure("群不存在");
        }
        JsonArray list = new JsonArray();
        for (String id : me.friends) {
            User f = s.user(id);
            if (f != null && !g.members.containsKey(id)) {
                list.add(StubServer.userInfo(f));
            }
        }
        return list;
    }
}
