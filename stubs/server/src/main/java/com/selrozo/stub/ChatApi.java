package com.selrozo.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.selrozo.stub.StubServer.Failure;
import com.selrozo.stub.StubServer.Group;
import com.selrozo.stub.StubServer.Member;
import com.selrozo.stub.StubServer.Msg;
import com.selrozo.stub.StubServer.Req;
import com.selrozo.stub.StubServer.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat, file, red-envelope and transfer endpoints: MessageService apart from group management
 * (/set_collect is MineApi's), and MallService /get_history_msg. Wallet changes are recorded with
 * MineApi's bill(); red-envelope bills answer /bill_detail with the envelope's detail.
 */
public class ChatApi {

    public static final String DEFAULT_REMARK = "恭喜发财，大吉大利";

    /** Group envelopes sent at least this long ago count as long unclaimed (/longtime). */
    public volatile int longtimeMinutes = 60;

    private final StubServer s;
    /** Uploaded files by the path under /files/, with their content types. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, Envelope> envelopes = new LinkedHashMap<>();
    private final Map<String, Transfer> transfers = new HashMap<>();
    /** Users whose pay password passed /testPayPassword; the next payment uses it up. */
    private final Set<String> payChecked = new HashSet<>();
    private int nextFileId = 1;
    private int nextEnvelopeId = 1;
    private int nextTransferId = 1;

    /** A red envelope: type "1" single, "2" group (random shares), "3" group exclusive. */
    private static final class Envelope {
        String id;
        String type;
        String sendId;
        /** User id (type "1") or group id. */
        String receiveId;
        String exclusiveUserId;
        String remark;
        String sendTime;
        long sentAt;
        int num;
        BigDecimal money;
        BigDecimal remainder;
        /** Claims by user id, in claiming order. */
        final Map<String, Claim> claims = new LinkedHashMap<>();
    }

    private static final class Claim {
        BigDecimal money;
        String time;
    }

    private static final class Transfer {
        String id;
        String sendId;
        String receiveId;
        BigDecimal money;
        int msgId;
        boolean received;
    }

    public ChatApi(StubServer server) {
        this.s = server;

        s.route("/send_msg", this::sendMsg);
        s.route("/upload", this::upload);
        s.routePrefix("/files/", (ex, body) -> serveFile(ex));
        s.route("/withdraw_msg", this::withdrawMsg);
        s.route("/get_history_msg", this::historyMsg);
        s.route("/clear_history_msg_by_target", this::clearByTarget);
        s.route("/testPayPassword", this::testPayPassword);
        s.route("/send_red_envelopes", this::sendRedEnvelopes);
        s.route("/red_envelopes_state", this::redEnvelopesState);
        s.route("/receive_red_envelopes", this::receiveRedEnvelopes);
        s.route("/red_envelopes_detail", r -> {
            User me = r.me();
            Envelope e = envelope(r);
            if (!me.id.equals(e.sendId) && !e.claims.containsKey(me.id) && !inAudience(me, e)) {
                throw new Failure("无权查看该红包");
            }
            return detail(e);
        });
        s.route("/longtime", this::longtime);
        s.route("/transfer", this::transfer);
        s.route("/receive_transfer", this::receiveTransfer);
    }

    // ---- messages ----

    /** {chatType, msgType "1"/"2"/"3", msgContent, msgFrom, msgTo:"<json {id,...}>"} -> MsgBean. */
    private Object sendMsg(Req r) throws Failure {
        User me = r.me();
        String chatType = r.need("chatType");
        String msgType = r.need("msgType");
        String content = r.need("msgContent");
        if (!Arrays.asList("1", "2", "3").contains(msgType)) {
            throw new Failure("不支持的消息类型");
        }
        String targetId;
        try {
            JsonObject to = s.gson.fromJson(r.need("msgTo"), JsonObject.class);
            targetId = to == null ? null : StubServer.text(to.get("id"));
        } catch (JsonParseException | IllegalStateException e) {
            targetId = null;
        }
        if (targetId == null) {
            throw new Failure("缺少参数msgTo");
        }
        if ("1".equals(chatType)) {
            User t = friend(me, targetId);
            return StubServer.httpMsg(s.send("1", msgType, content, StubServer.userInfo(me),
                    StubServer.targetInfo(t), Collections.singletonList(t.id)));
        }
        if ("2".equals(chatType)) {
            Group g = speakable(me, targetId);
            return StubServer.httpMsg(s.send("2", msgType, content, StubServer.userInfo(me),
                    StubServer.targetInfo(g), new ArrayList<>(g.members.keySet())));
        }
        throw new Failure("chatType错误");
    }

    private User friend(User me, String id) throws Failure {
        User t = s.userOrFail(id);
        if (t.id.equals(me.id) || !me.friends.contains(t.id)) {
            throw new Failure("对方不是您的好友");
        }
        return t;
    }

    /** The group if the user may post in it (member, group usable, not muted). */
    private Group speakable(User me, String groupId) throws Failure {
        Group g = s.group(groupId);
        if (g == null || "3".equals(g.state)) {
            throw new Failure("该群已解散");
        }
        Member mem = g.members.get(me.id);
        if (mem == null) {
            throw new Failure("您不是该群成员");
        }
        if ("2".equals(g.state)) {
            throw new Failure("该群已被禁用");
        }
        if (!GroupApi.isManager(g, me.id)) {
            if ("1".equals(g.groupMute)) {
                throw new Failure("全员禁言中");
            }
            if ("1".equals(mem.mute)) {
                throw new Failure("您已被禁言");
            }
        }
        return g;
    }

    /**
     * {id, chatType, ...}: recalls a message. The sender may recall own text/image/voice; in a group
     * the owner and admins also others' text/image. The stored original becomes a recall notice and
     * msgType "6" with msgContent = id goes to the other party / the group.
     */
    private Object withdrawMsg(Req r) throws Failure {
        User me = r.me();
        Msg m;
        try {
            m = s.messages.get((int) Double.parseDouble(r.need("id")));
        } catch (NumberFormatException e) {
            m = null;
        }
        if (m == null || !("1".equals(m.chatType) || "2".equals(m.chatType))) {
            throw new Failure("消息不存在");
        }
        if ("6".equals(m.msgType)) {
            throw new Failure("该消息已撤回");
        }
        boolean own = me.id.equals(m.fromId());
        List<String> recipients;
        if ("1".equals(m.chatType)) {
            if (!own) {
                throw new Failure("只能撤回自己的消息");
            }
            recipients = Collections.singletonList(m.toId());
        } else {
            Group g = s.group(m.toId());
            if (g == null || !g.members.containsKey(me.id)) {
                throw new Failure("您不是该群成员");
            }
            if (!own && !GroupApi.isManager(g, me.id)) {
                throw new Failure("只能撤回自己的消息");
            }
            recipients = new ArrayList<>(g.members.keySet());
        }
        if (!(own ? Arrays.asList("1", "2", "3") : Arrays.asList("1", "2")).contains(m.msgType)) {
            throw new Failure("该消息不能撤回");
        }
        m.msgType = "6";
        m.msgContent = me.userName + "撤回了一条消息";
        m.gmtModified = StubServer.now();
        m.pending.clear();
        s.send(m.chatType, "6", String.valueOf(m.id), StubServer.userInfo(me), m.to, recipients);
        return "撤回成功";
    }

    /**
     * {chatType, targetId}: the caller's visible history of the
     * conversation, oldest first. Group history starts at the caller's joining; not a member -> [].
     */
    private Object historyMsg(Req r) throws Failure {
        User me = r.me();
        String chatType = r.need("chatType");
        String targetId = r.need("targetId");
        List<JsonObject> list = new ArrayList<>();
        Member mem = null;
        if ("2".equals(chatType)) {
            Group g = s.group(targetId);
            mem = g == null ? null : g.members.get(me.id);
            if (mem == null) {
                return list;
            }
        }
        for (Msg m : s.history(me, chatType, targetId)) {
            if (mem != null && m.sendTime.compareTo(mem.joinTime) < 0) {
                continue;
            }
            // A tip (msgType "7", e.g. a red-envelope claim) is its receiver's; from is the other party.
            if ("7".equals(m.msgType) && me.id.equals(m.fromId())) {
                continue;
            }
            list.add(StubServer.httpMsg(m));
        }
        return list;
    }

    /** {targetId, chatType (optional)}: hides that conversation's history so far from the caller. */
    private Object clearByTarget(Req r) throws Failure {
        User me = r.me();
        String targetId = r.need("targetId");
        String chatType = r.str("chatType");
        if (chatType == null || chatType.isEmpty()) {
            chatType = s.group(targetId) != null ? "2" : "1";
        }
        s.clearHistory(me, chatType, targetId);
        return "清除成功";
    }

    // ---- files and favourites ----

    /** Multipart: part "type" ("" chat, "1" avatar), part "file" -> URL of the stored file. */
    private Object upload(Req r) throws Failure {
        r.me();
        Map<String, Part> parts = multipart(r);
        Part file = parts.get("file");
        if (file == null || file.data.length == 0) {
            throw new Failure("请选择要上传的文件");
        }
        String name = file.filename == null ? "" : file.filename;
        int dot = name.lastIndexOf('.');
        String path = (nextFileId++) + (dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : "");
        String type = file.type;
        if (type == null || type.isEmpty()) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        files.put(path, file.data);
        fileTypes.put(path, type == null ? "application/octet-stream" : type);
        return r.baseUrl() + "/files/" + path;
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        String type;
        synchronized (s) {
            data = files.get(path);
            type = fileTypes.get(path);
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        StubServer.reply(ex, 200, type, data);
    }

    private static final class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    private static Map<String, Part> multipart(Req r) throws Failure {
        String ct = r.contentType();
        int at = ct == null ? -1 : ct.indexOf("boundary=");
        if (at < 0) {
            throw new Failure("需要multipart/form-data");
        }
        String boundary = ct.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Part p = new Part();
            for (String line : new String(b, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring("content-type:".length()).trim();
                }
            }
            p.data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (p.name != null) {
                parts.put(p.name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- wallet ----

    /** {payPassword}: checks it; a pass allows the caller's next red envelope or transfer. */
    private Object testPayPassword(Req r) throws Failure {
        User me = r.me();
        if (me.payPassword == null || me.payPassword.isEmpty()) {
            throw new Failure("请先设置支付密码");
        }
        if (!me.payPassword.equals(r.need("payPassword"))) {
            payChecked.remove(me.id);
            throw new Failure("支付密码错误");
        }
        payChecked.add(me.id);
        return "验证成功";
    }

    private void usePayCheck(User me) throws Failure {
        if (!payChecked.remove(me.id)) {
            throw new Failure("请先验证支付密码");
        }
    }

    /** A positive amount with at most two decimals. */
    private static BigDecimal amount(String text) throws Failure {
        BigDecimal v;
        try {
            v = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure("请输入有效金额");
        }
        if (v.signum() <= 0 || v.stripTrailingZeros().scale() > 2) {
            throw new Failure("请输入有效金额");
        }
        return v.setScale(2);
    }

    /**
     * Changes u's balance by change (negative = out) and records the bill with MineApi: 2/3 red
     * envelope in (single/group), 4 transfer in, 6/7 red envelope out (single/group), 8 transfer out.
     */
    private void pay(User u, String type, BigDecimal change, User other, MineApi.Detail detail) {
        u.balance = u.balance.add(change);
        s.area(MineApi.class).bill(u, type, change, other, detail);
    }

    /** The user, or a stand-in for a deleted account. */
    private User party(String id) {
        User u = s.user(id);
        if (u == null) {
            u = new User(id, "");
            u.userName = "已注销用户";
        }
        return u;
    }

    // ---- red envelopes ----

    /**
     * RedEnvelopesBean {type, num, money, receiveId, remark, exclusiveUserId}: debits the sender
     * and sends msgType "5" (content = the envelope, redEnvelopesState "1") -> MsgBean.
     */
    private Object sendRedEnvelopes(Req r) throws Failure {
        User me = r.me();
        usePayCheck(me);
        String type = r.need("type");
        Envelope e = new Envelope();
        try {
            e.num = Integer.parseInt(r.need("num").trim());
        } catch (NumberFormatException x) {
            throw new Failure("请输入有效红包个数");
        }
        BigDecimal money = amount(r.need("money"));
        String chatType;
        JsonObject to;
        List<String> recipients;
        String billType;
        User other;
        if ("1".equals(type)) {
            User t = friend(me, r.need("receiveId"));
            e.num = 1;
            chatType = "1";
            to = StubServer.targetInfo(t);
            recipients = Collections.singletonList(t.id);
            billType = "6";
            other = t;
            e.receiveId = t.id;
        } else if ("2".equals(type) || "3".equals(type)) {
            Group g = speakable(me, r.need("receiveId"));
            if ("3".equals(type)) {
                String only = r.str("exclusiveUserId");
                if (only == null || only.equals(me.id) || !g.members.containsKey(only)) {
                    throw new Failure("请选择指定红包领取人");
                }
                e.exclusiveUserId = only;
                e.num = 1;
            }
            chatType = "2";
            to = StubServer.targetInfo(g);
            recipients = new ArrayList<>(g.members.keySet());
            billType = "7";
            other = new User(g.id, "");
            other.userName = g.groupName;
            other.userAvatar = g.groupAvatar;
            e.receiveId = g.id;
        } else {
            throw new Failure("红包类型错误");
        }
        if (e.num < 1) {
            throw new Failure("请输入有效红包个数");
        }
        if (money.compareTo(new BigDecimal("0.01").multiply(BigDecimal.valueOf(e.num))) < 0) {
            throw new Failure("单个红包金额不可低于0.01元");
        }
        if (me.balance.compareTo(money) < 0) {
            throw new Failure("余额不足");
        }
        String remark = r.str("remark");
        e.id = String.valueOf(nextEnvelopeId++);
        e.type = type;
        e.sendId = me.id;
        e.remark = remark == null || remark.isEmpty() ? DEFAULT_REMARK : remark;
        e.money = money;
        e.remainder = money;
        e.sendTime = StubServer.now();
        e.sentAt = System.currentTimeMillis();
        envelopes.put(e.id, e);
        pay(me, billType, money.negate(), other, viewer -> detail(e));

        JsonObject content = new JsonObject();
        content.addProperty("type", e.type);
        if (e.exclusiveUserId != null) {
            content.addProperty("exclusiveUserId", e.exclusiveUserId);
        }
        content.addProperty("num", String.valueOf(e.num));
        content.addProperty("money", StubServer.money(e.money));
        content.addProperty("receiveId", e.receiveId);
        content.addProperty("remark", e.remark);
        content.addProperty("sendId", e.sendId);
        content.addProperty("redEnvelopesId", e.id);
        content.addProperty("redEnvelopesState", "1");
        return StubServer.httpMsg(s.send(chatType, "5", content.toString(), StubServer.userInfo(me), to, recipients));
    }

    /** {sendId, redEnvelopesId}: the envelope or failure. */
    private Envelope envelope(Req r) throws Failure {
        Envelope e = envelopes.get(r.need("redEnvelopesId"));
        String sendId = r.str("sendId");
        if (e == null || (sendId != null && !sendId.equals(e.sendId))) {
            throw new Failure("红包不存在");
        }
        return e;
    }

    /** Whether the envelope was sent to the user (the single target or a member of the group). */
    private boolean inAudience(User me, Envelope e) {
        if ("1".equals(e.type)) {
            return me.id.equals(e.receiveId);
        }
        Group g = s.group(e.receiveId);
        return g != null && g.members.containsKey(me.id);
    }

    /** Why the user may not claim the envelope, or null. */
    private String refusal(User me, Envelope e) {
        if (!inAudience(me, e)) {
            return "1".equals(e.type) ? "该红包不是发给您的" : "您不是该群成员";
        }
        if ("3".equals(e.type) && !me.id.equals(e.exclusiveUserId)) {
            return "该红包为专属红包，仅指定人可领取";
        }
        if (e.claims.containsKey(me.id)) {
            return "您已领取过该红包";
        }
        if (e.claims.size() >= e.num) {
            return "红包已被领完";
        }
        return null;
    }

    /** data "1" claimable; "2" claimed by the caller; "3" all claimed; "0" not for the caller. */
    private Object redEnvelopesState(Req r) throws Failure {
        User me = r.me();
        Envelope e = envelope(r);
        if (e.claims.containsKey(me.id)) {
            return "2";
        }
        if (refusal(me, e) == null) {
            return "1";
        }
        return e.claims.size() >= e.num ? "3" : "0";
    }

    /**
     * {sendId, redEnvelopesId}: credits the caller with a share. Returns the caller's tip
     * (msgType "7", from = the sender or the group); the sender gets a tip pushed.
     */
    private Object receiveRedEnvelopes(Req r) throws Failure {
        User me = r.me();
        Envelope e = envelope(r);
        String why = refusal(me, e);
        if (why != null) {
            throw new Failure(why);
        }
        Group g = "1".equals(e.type) ? null : s.group(e.receiveId);
        if (g != null) {
            confine(me, g);
        }
        Claim c = new Claim();
        c.money = share(e);
        c.time = StubServer.now();
        e.remainder = e.remainder.subtract(c.money);
        e.claims.put(me.id, c);
        User sender = party(e.sendId);
        pay(me, g == null ? "2" : "3", c.money, sender, viewer -> detail(e));

        String tipType = g == null ? "1" : "2";
        String text = me.id.equals(sender.id) ? "你领取了自己的红包" : "你领取了" + sender.userName + "的红包";
        Msg mine = s.store("1", "7", StubServer.tipContent(tipType, text),
                g == null ? StubServer.userInfo(sender) : StubServer.groupAsSender(g), StubServer.targetInfo(me));
        if (!me.id.equals(sender.id) && s.user(sender.id) != null) {
            String told = me.userName + "领取了你的红包" + (e.claims.size() == e.num ? "，你的红包已被领完" : "");
            s.send("1", "7", StubServer.tipContent(tipType, told),
                    g == null ? StubServer.userInfo(me) : StubServer.groupAsSender(g), StubServer.targetInfo(sender),
                    Collections.singletonList(sender.id));
        }
        return StubServer.httpMsg(mine);
    }

    /**
     * The group's claim limits (/modify_group_confine): groupMinute > 0 = no claims within that many
     * minutes of joining; groupTimes > 0 = at most that many claims per member in the group.
     */
    private void confine(User me, Group g) throws Failure {
        int minute = toInt(g.groupMinute);
        int times = toInt(g.groupTimes);
        if (minute > 0) {
            long joined;
            try {
                joined = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(g.members.get(me.id).joinTime).getTime();
            } catch (ParseException x) {
                joined = 0;
            }
            if (System.currentTimeMillis() - joined < minute * 60000L) {
                throw new Failure("入群" + minute + "分钟内禁制领取红包");
            }
        }
        if (times > 0) {
            int n = 0;
            for (Envelope x : envelopes.values()) {
                if (!"1".equals(x.type) && g.id.equals(x.receiveId) && x.claims.containsKey(me.id)) {
                    n++;
                }
            }
            if (n >= times) {
                throw new Failure("您在本群已达到领取上限(" + times + "次)");
            }
        }
    }

    private static int toInt(String v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Next share: the rest for the last one; else random from 0.01 to twice the average, leaving 0.01 each. */
    private BigDecimal share(Envelope e) {
        int left = e.num - e.claims.size();
        long cents = e.remainder.movePointRight(2).longValue();
        long c = cents;
        if (left > 1) {
            long max = Math.min(cents - (left - 1), cents * 2 / left);
            c = Math.min(max, 1 + (long) (s.random.nextDouble() * max));
        }
        return BigDecimal.valueOf(c, 2);
    }

    /** RedEnvelopeDetailBean. */
    private Map<String, Object> detail(Envelope e) {
        User sender = party(e.sendId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", e.type);
        d.put("num", String.valueOf(e.num));
        d.put("remainderNum", String.valueOf(e.num - e.claims.size()));
        d.put("money", StubServer.money(e.money));
        d.put("remainderMoney", StubServer.money(e.remainder));
        d.put("remark", e.remark);
        d.put("sendTime", e.sendTime);
        Map<String, String> su = new LinkedHashMap<>();
        su.put("userName", sender.userName);
        su.put("userAvatar", sender.userAvatar);
        d.put("sendUser", su);
        List<Map<String, String>> receivers = new ArrayList<>();
        for (Map.Entry<String, Claim> c : e.claims.entrySet()) {
            User u = party(c.getKey());
            Map<String, String> item = new LinkedHashMap<>();
            item.put("userId", u.id);
            item.put("userName", u.userName);
            item.put("userAvatar", u.userAvatar);
            item.put("receiveTime", c.getValue().time);
            item.put("money", StubServer.money(c.getValue().money));
            item.put("account", u.account == null ? "" : u.account);
            receivers.add(item);
        }
        d.put("receiveUser", receivers);
        return d;
    }

    /** {groupId}: the group's envelopes the caller can still claim, sent longtimeMinutes or more ago. */
    private Object longtime(Req r) throws Failure {
        User me = r.me();
        Group g = s.group(r.need("groupId"));
        if (g == null || !g.members.containsKey(me.id)) {
            throw new Failure("您不是该群成员");
        }
        long before = System.currentTimeMillis() - longtimeMinutes * 60000L;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Envelope e : envelopes.values()) {
            if ("1".equals(e.type) || !g.id.equals(e.receiveId) || e.sentAt > before || refusal(me, e) != null) {
                continue;
            }
            User sender = party(e.sendId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("redEnvelopesId", e.id);
            item.put("sendId", e.sendId);
            item.put("money", StubServer.money(e.money));
            item.put("remark", e.remark);
            item.put("type", e.type);
            Map<String, String> info = new LinkedHashMap<>();
            info.put("userName", sender.userName);
            info.put("userAvatar", sender.userAvatar);
            item.put("userInfo", info);
            item.put("createTime", e.sendTime);
            list.add(item);
        }
        return list;
    }

    // ---- transfers ----

    private static String transferContent(Transfer x, String remark, String state, String msgType) {
        JsonObject o = new JsonObject();
        o.addProperty("transferId", x.id);
        o.addProperty("sendId", x.sendId);
        o.addProperty("money", StubServer.money(x.money));
        o.addProperty("transferRemark", remark);
        o.addProperty("transferState", state);
        o.addProperty("transferMsgType", msgType);
        return o.toString();
    }

    /** {receiveId, money}: debits the caller; msgType "4" (MsgTransferBase, state "1") to the friend. */
    private Object transfer(Req r) throws Failure {
        User me = r.me();
        usePayCheck(me);
        User t = friend(me, r.need("receiveId"));
        BigDecimal money = amount(r.need("money"));
        if (me.balance.compareTo(money) < 0) {
            throw new Failure("余额不足");
        }
        Transfer x = new Transfer();
        x.id = String.valueOf(nextTransferId++);
        x.sendId = me.id;
        x.receiveId = t.id;
        x.money = money;
        pay(me, "8", money.negate(), t, null);
        Msg m = s.send("1", "4", transferContent(x, "转账", "1", "1"), StubServer.userInfo(me),
                StubServer.targetInfo(t), Collections.singletonList(t.id));
        x.msgId = m.id;
        transfers.put(x.id, x);
        return StubServer.httpMsg(m);
    }

    /**
     * {sendId, transferId}: credits the receiver once. The stored transfer turns to state "2"; the
     * receipt (msgType "4", transferMsgType "2", from = the receiver) is returned and pushed to the
     * sender.
     */
    private Object receiveTransfer(Req r) throws Failure {
        User me = r.me();
        Transfer x = transfers.get(r.need("transferId"));
        String sendId = r.str("sendId");
        if (x == null || (sendId != null && !sendId.equals(x.sendId))) {
            throw new Failure("转账不存在");
        }
        if (!me.id.equals(x.receiveId)) {
            throw new Failure("该转账不是转给您的");
        }
        if (x.received) {
            throw new Failure("该转账已领取");
        }
        x.received = true;
        User sender = party(x.sendId);
        pay(me, "4", x.money, sender, null);
        Msg orig = s.messages.get(x.msgId);
        if (orig != null) {
            orig.msgContent = transferContent(x, "转账", "2", "1");
            orig.gmtModified = StubServer.now();
        }
        return StubServer.httpMsg(s.send("1", "4", transferContent(x, "已收款", "2", "2"), StubServer.userInfo(me),
                StubServer.targetInfo(sender), Collections.singletonList(sender.id)));
    }
}
