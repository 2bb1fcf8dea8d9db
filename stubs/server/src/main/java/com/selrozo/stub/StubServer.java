package com.selrozo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A small working stand-in for the app's HTTP API and TCP chat server, written from the app's own
 * callers, with all state in memory. It replaces the servers the test machines lack: every
 * endpoint does its work on the state from its input; nothing is a canned answer.
 *
 * HTTP: every call is POST with a JSON body; the caller is found from the "token" header (sent
 * by the app's TokenInterceptor). Reply envelope {code, msg, data}: code 200 = success; on
 * failure data holds the reason text (the app shows data.toString()).
 * TCP: one UTF-8 JSON object (MsgRequestBean shape) per line, both ways.
 *
 * Areas register their endpoints with {@link #route} from their own file; see the constructor.
 * All state is guarded by this object's monitor: handlers and TCP frames run synchronized on it.
 */
public class StubServer {

    /** The default avatar: this server's placeholder picture (see servePic); start() sets its address. */
    public static String DEFAULT_AVATAR;
    /** The placeholder picture, read from the project folder (where mvn runs). */
    private static final String PIC_FILE = "stubs/server/src/main/resources/placeholder.png";
    /** Its bytes, read at the first request. */
    private static volatile byte[] pic;
    public static final String KICK_TEXT = "您的账号在其他设备登录";

    /** Billing switch: anything that takes money in (recharge, payment) answers unpaid unless set. */
    public volatile boolean paid = false;
    /** Latest app version served by /get_android_version. */
    public volatile String androidVersion = "1.0";
    public volatile String androidUrl = "";
    /** Whether registering needs an invitation code (/get_rel_flag). */
    public volatile boolean relRequired = false;
    /** Prints each HTTP call and TCP frame to stderr (main sets it). */
    public volatile boolean log = false;

    public final Gson gson = new Gson();
    public final SecureRandom random = new SecureRandom();

    // ---- shared state (guarded by this) ----
    /** Users by id (ids are strings of ints, from 10001). */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Session token -> user id. A user may hold several tokens (one per login). */
    public final Map<String, String> tokens = new HashMap<>();
    /** Verification codes by phone + "|" + type. */
    public final Map<String, String> codes = new HashMap<>();
    /** Groups by id (ids from 90001, apart from user ids). */
    public final Map<String, Group> groups = new LinkedHashMap<>();
    /** Every message and notice by id (ids from 1; the app treats 0 as "no receipt"). */
    public final Map<Integer, Msg> messages = new LinkedHashMap<>();
    /** Pending friend requests. */
    public final List<FriendApply> friendApplies = new ArrayList<>();

    private int nextUserId = 10001;
    private int nextGroupId = 90001;
    private int nextMsgId = 1;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, RawHandler> prefixRoutes = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    /** TCP connections bound to a user (chatType "3"). */
    private final Map<String, Conn> online = new HashMap<>();
    private final Set<Conn> conns = new LinkedHashSet<>();

    private HttpServer http;
    private ExecutorService httpPool;
    private ServerSocket tcp;
    private Thread acceptThread;

    public StubServer() {
        routePrefix("/qr/", new RawHandler() {
            @Override
            public void handle(HttpExchange ex, byte[] body) throws IOException {
                serveQr(ex);
            }
        });
        routePrefix("/pic/", (ex, body) -> servePic(ex));
        area(new CoreApi(this));
        // Other areas register here, each from its own file, e.g.:
        area(new ChatApi(this));
        area(new GroupApi(this));
        area(new MallApi(this));
        area(new MineApi(this));
    }

    // =====================================================================================
    // Extension API
    // =====================================================================================

    /** Endpoint body. Return the reply data (any Gson-serialisable object); throw Failure to fail. */
    public interface Handler {
        Object handle(Req r) throws Failure;
    }

    /** Raw HTTP handler for paths under a prefix (GET files, images); writes its own reply. */
    public interface RawHandler {
        void handle(HttpExchange ex, byte[] body) throws IOException;
    }

    /** Failure reply: {code, msg:"fail", data:reason}. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(String reason) {
            this(500, reason);
        }

        public Failure(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** Registers a POST endpoint at an exact path, e.g. "/friend_list". */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Registers a raw handler for every path starting with prefix, e.g. "/files/". */
    public void routePrefix(String prefix, RawHandler h) {
        prefixRoutes.put(prefix, h);
    }

    /** Keeps an area object so other areas can find it with {@link #area(Class)}. */
    public <T> T area(T area) {
        areas.put(area.getClass(), area);
        return area;
    }

    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** One HTTP call. */
    public static final class Req {
        public final StubServer server;
        public final String path;
        public final Headers headers;
        /** Raw body bytes (for multipart uploads). */
        public final byte[] body;
        /** Token from the "token" header, or null. */
        public final String token;
        /** The calling user, or null when the token is missing or unknown. */
        public final User user;
        private final JsonElement parsed;

        Req(StubServer server, String path, Headers headers, byte[] body) {
            this.server = server;
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.token = headers.getFirst("token");
            this.user = server.userByToken(token);
            JsonElement p = JsonNull.INSTANCE;
            String type = headers.getFirst("Content-Type");
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                try {
                    p = server.gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
                } catch (JsonParseException e) {
                    p = JsonNull.INSTANCE;
                }
            }
            this.parsed = p == null ? JsonNull.INSTANCE : p;
        }

        public String contentType() {
            return headers.getFirst("Content-Type");
        }

        /** The JSON body as an object (empty when the body is no object). */
        public JsonObject json() {
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        /** The JSON body as an array (empty when the body is no array). */
        public JsonArray array() {
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        }

        /** Body value as text (numbers as written, objects/arrays as JSON), or null. */
        public String str(String key) {
            return text(json().get(key));
        }

        /** Body value as text; fails when missing or blank. */
        public String need(String key) throws Failure {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                throw new Failure("缺少参数" + key);
            }
            return v;
        }

        /** The calling user; fails with code 401 when not logged in. */
        public User me() throws Failure {
            if (user == null) {
                throw new Failure(401, "登录已失效，请重新登录");
            }
            return user;
        }

        /** "http://host:port" as the caller addressed this server. */
        public String baseUrl() {
            String host = headers.getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + server.getHttpPort();
            }
            return "http://" + host;
        }
    }

    // =====================================================================================
    // State classes
    // =====================================================================================

    public static final class User {
        public final String id;
        public String phone;
        public String password;
        public String userName;
        public String userAvatar = DEFAULT_AVATAR;
        /** Account number shown as the user's ID; /select_target searches it. */
        public String account;
        public String sex = "1";
        /** WeChat unionid bound to the account, or "". */
        public String wechat = "";
        /** Invitation code given at registration (relName) and the inviter it named, if any. */
        public String relName = "";
        public String inviterId;
        public String payPassword;
        public boolean isAuth;
        public BigDecimal balance = new BigDecimal("0.00");
        public final String gmtCreate;
        /** Friend ids. */
        public final Set<String> friends = new LinkedHashSet<>();
        /** Remarks the user gave others: target id -> remark. */
        public final Map<String, String> remarks = new LinkedHashMap<>();
        /** History cleared by this user: chatType + ":" + targetId -> last message id cleared. */
        public final Map<String, Integer> clearedUpTo = new HashMap<>();
        /** Per-user data of other areas (addresses, favourites, ...), keyed as they like. */
        public final Map<String, Object> ext = new HashMap<>();

        User(String id, String gmtCreate) {
            this.id = id;
            this.gmtCreate = gmtCreate;
        }

        public int intId() {
            return Integer.parseInt(id);
        }

        /** The QR text a scan of this user's QR image yields. */
        public String qrText() {
            return StubServer.qrText("user", id);
        }
    }

    public static final class Group {
        public final String id;
        public String groupName;
        public String groupAvatar = DEFAULT_AVATAR;
        public String groupIntroduction = "";
        public String groupNotice = "";
        public String ownerId;
        public final Set<String> admins = new LinkedHashSet<>();
        public String groupChecking = "2";
        public String groupProtect = "2";
        public String groupMute = "2";
        public String groupF = "";
        public String groupTimes = "0";
        public String groupMinute = "0";
        /** 1 normal, 2 disabled, 3 dissolved. */
        public String state = "1";
        public final String gmtCreate;
        public String gmtModified;
        /** Members by user id, in joining order. */
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Per-group data of other areas. */
        public final Map<String, Object> ext = new HashMap<>();

        Group(String id, String gmtCreate) {
            this.id = id;
            this.gmtCreate = gmtCreate;
            this.gmtModified = gmtCreate;
        }
    }

    public static final class Member {
        public final String userId;
        public String inviterId;
        public String agreeId;
        /** 1 group QR, 2 invited, 3 search, 4 common friend (GroupMemberInfoBean). */
        public String entryWay;
        /** "1" muted, "2" not. */
        public String mute = "2";
        /** "1" may view members, "2" may not. */
        public String allow = "1";
        public final String joinTime;

        public Member(String userId, String inviterId, String entryWay, String joinTime) {
            this.userId = userId;
            this.inviterId = inviterId;
            this.agreeId = inviterId;
            this.entryWay = entryWay;
            this.joinTime = joinTime;
        }
    }

    /** A stored chat message ("1"/"2") or notice ("5"). */
    public static final class Msg {
        public final int id;
        public String chatType;
        public String msgType;
        public String msgContent;
        /** {id, userName, userAvatar} (MsgUserInfoBean). */
        public JsonObject from;
        /** {id, targetName, targetAvatar} (MsgTargetInfoBean). */
        public JsonObject to;
        public String sendTime;
        public String gmtModified = "";
        public String gmtDelete = "";
        /** Recipients that have not acknowledged it yet (chatType "6" or /read_msg). */
        public final Set<String> pending = new LinkedHashSet<>();

        Msg(int id) {
            this.id = id;
        }

        public String fromId() {
            return from == null ? null : text(from.get("id"));
        }

        public String toId() {
            return to == null ? null : text(to.get("id"));
        }
    }

    public static final class FriendApply {
        public final String fromId;
        public final String toId;
        public final String time;

        public FriendApply(String fromId, String toId, String time) {
            this.fromId = fromId;
            this.toId = toId;
            this.time = time;
        }
    }

    // =====================================================================================
    // State helpers
    // =====================================================================================

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String qrText(String kind, String id) {
        return "qwd:" + kind + ":" + id;
    }

    /** Amount as text with two decimals. */
    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A JSON value as text: primitives as written, null as null, others as JSON. */
    public static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public synchronized User createUser(String phone, String password, String userName) {
        User u = new User(String.valueOf(nextUserId++), now());
        u.phone = phone;
        u.password = password;
        u.userName = userName;
        u.account = String.valueOf(Integer.parseInt(u.id) + 1000000);
        users.put(u.id, u);
        return u;
    }

    public synchronized void deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id.equals(u.id));
        for (User other : users.values()) {
            other.friends.remove(u.id);
            other.remarks.remove(u.id);
        }
        friendApplies.removeIf(a -> a.fromId.equals(u.id) || a.toId.equals(u.id));
        for (Group g : groups.values()) {
            g.members.remove(u.id);
            g.admins.remove(u.id);
        }
        // The app, told of the deletion, clears its token and closes its connection itself.
        online.remove(u.id);
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized User userOrFail(String id) throws Failure {
        User u = user(id);
        if (u == null) {
            throw new Failure("用户不存在");
        }
        return u;
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByWechat(String unionid) {
        if (unionid == null || unionid.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (unionid.equals(u.wechat)) {
                return u;
            }
        }
        return null;
    }

    /** 16 random bytes as hex text (session and group tokens). */
    public synchronized String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Issues a new session token for u. */
    public synchronized String issueToken(User u) {
        String token = randomToken();
        tokens.put(token, u.id);
        return token;
    }

    /** Makes and stores a random 6-digit code for phone + type; returns it. */
    public synchronized String newCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        return code;
    }

    /** Checks a code for phone + type and uses it up when it matches. */
    public synchronized boolean useCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        String stored = codes.get(key);
        if (stored != null && stored.equals(code)) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    public synchronized boolean areFriends(String a, String b) {
        User u = user(a);
        return u != null && u.friends.contains(b);
    }

    public synchronized void makeFriends(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        friendApplies.removeIf(x -> (x.fromId.equals(a.id) && x.toId.equals(b.id))
                || (x.fromId.equals(b.id) && x.toId.equals(a.id)));
    }

    public synchronized Group createGroup(String groupName, User owner) {
        Group g = new Group(String.valueOf(nextGroupId++), now());
        g.groupName = groupName;
        g.ownerId = owner.id;
        g.members.put(owner.id, new Member(owner.id, owner.id, "2", g.gmtCreate));
        groups.put(g.id, g);
        return g;
    }

    public synchronized Group group(String id) {
        return id == null ? null : groups.get(id);
    }

    /** {id, userName, userAvatar}: MsgUserInfoBean, FriendBean, list items. */
    public static JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("userAvatar", u.userAvatar);
        return o;
    }

    /** {id, targetName, targetAvatar} of a user (MsgTargetInfoBean). */
    public static JsonObject targetInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("targetName", u.userName);
        o.addProperty("targetAvatar", u.userAvatar);
        return o;
    }

    /** {id, targetName, targetAvatar} of a group (msgTo of group messages). */
    public static JsonObject targetInfo(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("targetName", g.groupName);
        o.addProperty("targetAvatar", g.groupAvatar);
        return o;
    }

    /** A group as a message sender {id, userName, userAvatar} (group tips, msgType "7" type "2"). */
    public static JsonObject groupAsSender(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("userName", g.groupName);
        o.addProperty("userAvatar", g.groupAvatar);
        return o;
    }

    /** msgContent of a tip (msgType "7"): {type:"1" single / "2" group, content}. */
    public static String tipContent(String type, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("content", content);
        return o.toString();
    }

    /** Sends a group tip (chatType "1", msgType "7", type "2", from = the group) to all its members. */
    public synchronized void groupTip(Group g, String content) {
        send("1", "7", tipContent("2", content), groupAsSender(g), targetInfo(g), new ArrayList<>(g.members.keySet()));
    }

    /**
     * Stores a message, pushes it to the recipients online and marks it pending for the others.
     * The sender never gets a pending copy.
     */
    public synchronized Msg send(String chatType, String msgType, String msgContent, JsonObject from, JsonObject to,
                                 Collection<String> recipients) {
        Msg m = store(chatType, msgType, msgContent, from, to);
        for (String r : recipients) {
            // Pushed over a live connection means delivered; the rest wait for /unread_msg.
            if (!r.equals(m.fromId()) && !push(r, frame(m))) {
                m.pending.add(r);
            }
        }
        return m;
    }

    /** Stores a message without recipients (already delivered, e.g. returned over HTTP). */
    public synchronized Msg store(String chatType, String msgType, String msgContent, JsonObject from, JsonObject to) {
        Msg m = new Msg(nextMsgId++);
        m.chatType = chatType;
        m.msgType = msgType;
        m.msgContent = msgContent;
        m.from = from;
        m.to = to;
        m.sendTime = now();
        messages.put(m.id, m);
        return m;
    }

    /**
     * Sends a system notice (chatType "5") to one user: msgContent = {type, noticeContent};
     * type "1" system notice, "2" group join request, "3" friend request. from may be null.
     */
    public synchronized Msg notice(String userId, String type, String noticeContent, JsonObject from) {
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("noticeContent", noticeContent);
        if (from == null) {
            from = new JsonObject();
            from.addProperty("id", "0");
            from.addProperty("userName", "系统通知");
            from.addProperty("userAvatar", DEFAULT_AVATAR);
        }
        JsonObject to = new JsonObject();
        User u = user(userId);
        to.addProperty("id", userId);
        to.addProperty("targetName", u == null ? "" : u.userName);
        to.addProperty("targetAvatar", u == null ? "" : u.userAvatar);
        List<String> one = new ArrayList<>();
        one.add(userId);
        return send("5", "1", content.toString(), from, to, one);
    }

    /** Acknowledges a message for a user (read receipt). */
    public synchronized void ack(String userId, int msgId) {
        Msg m = messages.get(msgId);
        if (m != null) {
            m.pending.remove(userId);
        }
    }

    /** Messages not yet acknowledged by the user, oldest first. */
    public synchronized List<Msg> unread(String userId) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (m.pending.contains(userId)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * The user's visible history of a conversation: chatType "1" with another user, "2" with a
     * group; messages at or before the user's clear mark are left out.
     */
    public synchronized List<Msg> history(User me, String chatType, String targetId) {
        int cleared = me.clearedUpTo.getOrDefault(chatType + ":" + targetId, 0);
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (m.id <= cleared || !chatType.equals(m.chatType)) {
                continue;
            }
            String f = m.fromId();
            String t = m.toId();
            boolean in = "2".equals(chatType) ? targetId.equals(t)
                    : (me.id.equals(f) && targetId.equals(t)) || (targetId.equals(f) && me.id.equals(t));
            if (in) {
                list.add(m);
            }
        }
        return list;
    }

    /** Hides the conversation's history so far from the user. */
    public synchronized void clearHistory(User me, String chatType, String targetId) {
        me.clearedUpTo.put(chatType + ":" + targetId, nextMsgId - 1);
    }

    /** HTTP shape (MsgBean): {id, chatType, msgType, msgContent, from, to, sendTime, gmtModified, gmtDelete}. */
    public static JsonObject httpMsg(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("chatType", m.chatType);
        o.addProperty("msgType", m.msgType);
        o.addProperty("msgContent", m.msgContent);
        o.add("from", m.from);
        o.add("to", m.to);
        o.addProperty("sendTime", m.sendTime);
        o.addProperty("gmtModified", m.gmtModified);
        o.addProperty("gmtDelete", m.gmtDelete);
        return o;
    }

    /** TCP shape (MsgRequestBean): msgFrom/msgTo as JSON text, gmtCreate = send time. */
    public static JsonObject frame(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("chatType", m.chatType);
        o.addProperty("msgType", m.msgType);
        o.addProperty("msgContent", m.msgContent);
        if (m.from != null) {
            o.addProperty("msgFrom", m.from.toString());
        }
        if (m.to != null) {
            o.addProperty("msgTo", m.to.toString());
        }
        o.addProperty("gmtCreate", m.sendTime);
        o.addProperty("gmtModified", m.gmtModified);
        return o;
    }

    // =====================================================================================
    // TCP
    // =====================================================================================

    private final class Conn {
        final Socket socket;
        final Writer out;
        volatile String userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        boolean write(String line) {
            synchronized (out) {
                try {
                    out.write(line);
                    out.write('\n');
                    out.flush();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    public synchronized boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    /** Writes one frame to the user's connection; false when the user is offline. */
    public synchronized boolean push(String userId, JsonObject frame) {
        Conn c = online.get(userId);
        if (c == null) {
            return false;
        }
        if (log) {
            System.err.println("tcp -> " + userId + " " + frame);
        }
        return c.write(frame.toString());
    }

    private static JsonObject kickFrame(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("chatType", "4");
        o.addProperty("msgType", "1");
        o.addProperty("msgContent", text);
        o.addProperty("gmtCreate", now());
        return o;
    }

    private synchronized void onFrame(Conn c, JsonObject f) {
        String chatType = text(f.get("chatType"));
        String fromId = null;
        String msgFrom = text(f.get("msgFrom"));
        if (msgFrom != null) {
            try {
                JsonObject from = gson.fromJson(msgFrom, JsonObject.class);
                fromId = from == null ? null : text(from.get("id"));
            } catch (JsonParseException | IllegalStateException e) {
                fromId = null;
            }
        }
        if ("3".equals(chatType)) {
            if (fromId == null || user(fromId) == null) {
                return;
            }
            Conn old = online.get(fromId);
            if (old != null && old != c) {
                old.write(kickFrame(KICK_TEXT).toString());
                old.userId = null;
                old.close();
            }
            if (c.userId != null && !c.userId.equals(fromId) && online.get(c.userId) == c) {
                online.remove(c.userId);
            }
            c.userId = fromId;
            online.put(fromId, c);
        } else if ("4".equals(chatType)) {
            if (c.userId != null && online.get(c.userId) == c) {
                online.remove(c.userId);
            }
            c.userId = null;
        } else if ("6".equals(chatType)) {
            String who = c.userId != null ? c.userId : fromId;
            JsonElement id = f.get("id");
            if (who != null && id != null && id.isJsonPrimitive()) {
                try {
                    ack(who, (int) Double.parseDouble(id.getAsString()));
                } catch (NumberFormatException ignored) {
                    // not a message id
                }
            }
        }
    }

    private void serveConn(Conn c) {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (log) {
                    System.err.println("tcp <- " + line);
                }
                JsonObject f;
                try {
                    f = gson.fromJson(line, JsonObject.class);
                } catch (JsonParseException e) {
                    continue;
                }
                if (f != null) {
                    onFrame(c, f);
                }
            }
        } catch (IOException ignored) {
            // connection gone
        } finally {
            synchronized (this) {
                if (c.userId != null && online.get(c.userId) == c) {
                    online.remove(c.userId);
                }
                conns.remove(c);
            }
            c.close();
        }
    }

    // =====================================================================================
    // HTTP
    // =====================================================================================

    private void serveHttp(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            for (Map.Entry<String, RawHandler> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    e.getValue().handle(ex, body);
                    return;
                }
            }
            JsonObject reply = new JsonObject();
            Handler h = routes.get(path);
            int status = 200;
            if (h == null) {
                status = 404;
                reply.addProperty("code", 404);
                reply.addProperty("msg", "fail");
                reply.addProperty("data", "没有这个接口: " + path);
            } else {
                Req r = new Req(this, path, ex.getRequestHeaders(), body);
                try {
                    Object data;
                    synchronized (this) {
                        data = h.handle(r);
                    }
                    reply.addProperty("code", 200);
                    reply.addProperty("msg", "success");
                    reply.add("data", data == null ? gson.toJsonTree("操作成功") : gson.toJsonTree(data));
                } catch (Failure f) {
                    reply.addProperty("code", f.code);
                    reply.addProperty("msg", "fail");
                    reply.addProperty("data", f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply.addProperty("code", 500);
                    reply.addProperty("msg", "fail");
                    reply.addProperty("data", "服务器错误: " + e);
                }
            }
            if (log) {
                System.err.println("http " + path + " " + new String(body, StandardCharsets.UTF_8) + " -> " + reply);
            }
            reply(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Writes a whole reply of that type and closes the exchange. */
    public static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    /** URL of the QR image of a user or group, as the caller addresses this server. */
    public static String qrUrl(Req r, String kind, String id) {
        return r.baseUrl() + "/qr/" + kind + "/" + id + ".png";
    }

    /** GET /qr/<kind>/<id>.png: a QR code PNG holding qrText(kind, id). */
    private void serveQr(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/qr/".length()).split("/");
        if (parts.length != 2) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String id = parts[1].endsWith(".png") ? parts[1].substring(0, parts[1].length() - 4) : parts[1];
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(qrText(parts[0], id), BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        reply(ex, 200, "image/png", png.toByteArray());
    }

    /** GET /pic/...: the placeholder picture, for every picture address this server gives out. */
    private static void servePic(HttpExchange ex) throws IOException {
        if (pic == null) {
            pic = Files.readAllBytes(Paths.get(PIC_FILE));
        }
        reply(ex, 200, "image/png", pic);
    }

    // =====================================================================================
    // Start / stop
    // =====================================================================================

    /** Starts both servers on 127.0.0.1; a port of 0 picks a free one. */
    public StubServer start(int httpPort, int tcpPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::serveHttp);
        httpPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(httpPool);
        http.start();
        DEFAULT_AVATAR = "http://127.0.0.1:" + getHttpPort() + "/pic/defaultAvatar.png";

        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(local, tcpPort));
        acceptThread = new Thread(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket s = tcp.accept();
                    Conn c = new Conn(s);
                    synchronized (StubServer.this) {
                        conns.add(c);
                    }
                    Thread t = new Thread(() -> serveConn(c), "stub-tcp-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stub-tcp-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return this;
    }

    public int getHttpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    public int getTcpPort() {
        return tcp == null ? -1 : tcp.getLocalPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            httpPool.shutdownNow();
        }
        if (tcp != null) {
            try {
                tcp.close();
            } catch (IOException ignored) {
                // stopping anyway
            }
        }
        List<Conn> all;
        synchronized (this) {
            all = new ArrayList<>(conns);
            conns.clear();
            online.clear();
        }
        for (Conn c : all) {
            c.close();
        }
    }

    /** Usage: StubServer [httpPort [tcpPort]] (defaults 8080, 8866). */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8866;
        StubServer server = new StubServer();
        server.log = true;
        server.start(httpPort, tcpPort);
        System.out.println("stub server: http 127.0.0.1:" + server.getHttpPort()
                + " tcp 127.0.0.1:" + server.getTcpPort());
        Thread.currentThread().join();
    }
}
