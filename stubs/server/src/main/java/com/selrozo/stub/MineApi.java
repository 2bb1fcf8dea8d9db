package com.selrozo.stub;

import com.selrozo.stub.StubServer.Failure;
import com.selrozo.stub.StubServer.Req;
import com.selrozo.stub.StubServer.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile and wallet endpoints of MineService (its order endpoints, /balance, /scan_apply and
 * /user_info live elsewhere).
 *
 * Also /set_collect of MessageService (favourites from the chat).
 *
 * Per-user data in User.ext: "addresses" List of {id:Integer, address}; "collects" List of
 * {id:Integer, collectUrl, gmtCreate}; "bills" List of {@link Bill} (other areas add with
 * {@link #bill}); "ys" the {@link YsAccount} made by real-name verification (bound bank card).
 *
 * Money in (recharge) is billing: it is only credited when the server's {@code paid} switch is
 * set. Money out (withdrawal) debits the balance at once and is listed in {@link #payouts}.
 * SMS codes of the Ys (bank) flows go to {@link #sms} (phone -> last code), the stand-in's SMS
 * gateway.
 */
public class MineApi {

    // ---- settings (tests may change them) ----
    /** Largest single recharge (/get_recharge_info). */
    public BigDecimal maxRecharge = new BigDecimal("50000.00");
    /** Withdrawal fee = amount * withdrawRate + withdrawFee (the app's preview formula). */
    public BigDecimal withdrawRate = new BigDecimal("0.006");
    public BigDecimal withdrawFee = new BigDecimal("1.00");
    /** Ways offered (/get_withdrawal_way): "1" on, anything else off. */
    public String aliPay = "1";
    public String aliPayRecharge = "1";
    public String blank = "1";
    public String blankRecharge = "1";

    /** Withdrawals paid out, oldest first. */
    public final List<Payout> payouts = new ArrayList<>();
    /** SMS sent: phone -> last code. */
    public final Map<String, String> sms = new LinkedHashMap<>();
    /** Recharge orders (Alipay /recharge and cashier /third_recharge) by order number. */
    public final Map<String, RechargeOrder> orders = new LinkedHashMap<>();

    private final StubServer s;
    /** Pending Ys requests by requestNo. */
    private final Map<String, YsRequest> ysRequests = new HashMap<>();
    /** Withdrawal password H5 tickets -> user id. */
    private final Map<String, String> pwdTickets = new HashMap<>();
    private int nextBillId = 1;
    private int nextAddressId = 1;
    private int nextCollectId = 1;
    private int nextSeq = 1;

    public MineApi(StubServer server) {
        this.s = server;

        // ---- profile ----
        s.route("/user_modify", this::userModify);
        s.route("/user_modify_password", this::modifyPassword);
        s.route("/user_modify_password_verification", this::resetPassword);
        s.route("/user_set_pay_password", this::setPayPassword);
        s.route("/user_modify_pay_password", this::modifyPayPassword);
        s.route("/user_modify_phone", this::modifyPhone);
        s.route("/change_we_chat", this::changeWeChat);
        s.route("/set_invite_no", this::setInviteNo);
        s.route("/user_delete", r -> {
            s.deleteUser(r.me());
            return "注销成功";
        });

        // ---- addresses ----
        s.route("/get_address", r -> addresses(r.me()));
        s.route("/set_address", this::setAddress);
        s.route("/modify_address", this::modifyAddress);
        s.route("/delete_address", this::deleteAddress);

        // ---- favourites ----
        s.route("/get_collect", r -> collects(r.me()));
        s.route("/set_collect", r -> {
            addCollect(r.me(), r.need("collectUrl").trim());
            return "收藏成功";
        });
        s.route("/delete_collect", this::deleteCollect);

        // ---- wallet settings ----
        s.route("/get_withdrawal_way", r -> {
            r.me();
            Map<String, String> data = new LinkedHashMap<>();
            data.put("aliPay", aliPay);
            data.put("aliPayRecharge", aliPayRecharge);
            data.put("blank", blank);
            data.put("blankRecharge", blankRecharge);
            return data;
        });
        s.route("/get_recharge_info", r -> {
            r.me();
            return StubServer.money(maxRecharge);
        });
        s.route("/get_withdrawal_info", this::withdrawalInfo);

        // ---- recharge (billing) ----
        s.route("/recharge", this::recharge);
        s.route("/third_recharge", this::thirdRecharge);
        s.route("/ys_recharge", this::ysRecharge);
        s.route("/ys_confirm_recharge", this::ysConfirmRecharge);

        // ---- withdrawal ----
        s.route("/withdrawal", this::alipayWithdrawal);
        s.route("/third_withdrawal", this::alipayWithdrawal);
        s.route("/ys_withdraw", r -> {
            User me = r.me();
            YsAccount a = wallet(me);
            if (!"1".equals(blank)) {
                throw new Failure("暂不支持银行卡提现");
            }
            withdraw(me, "bank", a.bankNo, a.name, r.need("money"));
            return "提现成功";
        });

        // ---- Ys real name and withdrawal account ----
        s.route("/ys_register", this::ysRegister);
        s.route("/ys_confirm_register", this::ysConfirmRegister);
        s.route("/ys_withdraw_info", r -> {
            YsAccount a = wallet(r.me());
            Map<String, String> data = new LinkedHashMap<>();
            data.put("name", a.name);
            data.put("phone", a.phone);
            data.put("bankNo", a.bankNo);
            data.put("idCardNo", a.idCardNo);
            return data;
        });
        s.route("/ys_withdraw_register", this::ysWithdrawRegister);
        s.route("/ys_confirm_withdraw_register", this::ysConfirmWithdrawRegister);
        s.route("/ys_is_open_withdraw", r -> {
            YsAccount a = ys(r.me());
            return a != null && a.withdrawOpen ? "Y" : "N";
        });
        s.route("/ys_is_set_withdraw_pwd", r -> {
            YsAccount a = ys(r.me());
            return a != null && a.withdrawPwd != null ? "Y" : "N";
        });
        s.route("/ys_set_withdraw_pwd", r -> {
            User me = r.me();
            wallet(me);
            String ticket = newNo("P");
            pwdTickets.put(ticket, me.id);
            return r.baseUrl() + "/mine_h5/withdraw_pwd/" + ticket;
        });

        // ---- bills ----
        s.route("/bill_list", this::billList);
        s.route("/bill_detail", this::billDetail);

        // ---- H5 pages: withdrawal password, cashier ----
        s.routePrefix("/mine_h5/", this::serveH5);
    }

    // =====================================================================================
    // State of the area
    // =====================================================================================

    /** One bill line (CheckBean). */
    public static final class Bill {
        public final String id;
        public String type;
        public String beforeChange;
        public String changeMoney;
        public String afterChange;
        public String createdTime;
        public String modifiedTime;
        /** The other party (sender, receiver), or null; its name/avatar as at the time. */
        public String otherId;
        public String otherName;
        public String otherAvatar;
        /** Builds the /bill_detail answer, or null when the bill has no detail. */
        public Detail detail;

        Bill(String id) {
            this.id = id;
        }
    }

    /** The /bill_detail answer of a bill (RedEnvelopeDetailBean for red-envelope bills). */
    public interface Detail {
        Object get(User viewer) throws Failure;
    }

    /** Real-name data and bound bank card from /ys_register. */
    public static final class YsAccount {
        public String name;
        public String idCardNo;
        public String bankNo;
        /** Bank-reserved phone (where Ys SMS codes go). */
        public String phone;
        public boolean withdrawOpen;
        /** Withdrawal password set on the H5 page, or null. */
        public String withdrawPwd;
    }

    /** A withdrawal paid out: way "alipay" or "bank". */
    public static final class Payout {
        public String userId;
        public String way;
        public String account;
        public String name;
        public BigDecimal money;
        public BigDecimal fee;
        public BigDecimal arrival;
        public String time;
    }

    /** A recharge order waiting for the payment provider. */
    public static final class RechargeOrder {
        public String orderNo;
        public String userId;
        public BigDecimal money;
        public boolean paid;
        public String time;
    }

    private static final class YsRequest {
        String requestNo;
        String userId;
        /** "register", "recharge" or "withdrawRegister". */
        String kind;
        String phone;
        String code;
        String authSn;
        BigDecimal money;
        String name;
        String idCardNo;
        String bankNo;
    }

    @SuppressWarnings("unchecked")
    public static List<Bill> bills(User u) {
        return (List<Bill>) u.ext.computeIfAbsent("bills", k -> new ArrayList<Bill>());
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> addresses(User u) {
        return (List<Map<String, Object>>) u.ext.computeIfAbsent("addresses", k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> collects(User u) {
        return (List<Map<String, Object>>) u.ext.computeIfAbsent("collects", k -> new ArrayList<Map<String, Object>>());
    }

    public static YsAccount ys(User u) {
        return (YsAccount) u.ext.get("ys");
    }

    /** The user's address by id (as text), or null. */
    public static Map<String, Object> address(User u, String id) {
        for (Map<String, Object> a : addresses(u)) {
            if (String.valueOf(a.get("id")).equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Adds a favourite {id, collectUrl, gmtCreate}; fails when the URL is already there. */
    public Map<String, Object> addCollect(User u, String collectUrl) throws Failure {
        synchronized (s) {
            if (collectUrl == null || collectUrl.isEmpty()) {
                throw new Failure("收藏内容为空");
            }
            List<Map<String, Object>> list = collects(u);
            for (Map<String, Object> c : list) {
                if (collectUrl.equals(c.get("collectUrl"))) {
                    throw new Failure("已经收藏过了");
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", nextCollectId++);
            item.put("collectUrl", collectUrl);
            item.put("gmtCreate", StubServer.now());
            list.add(item);
            return item;
        }
    }

    /**
     * Records a bill line for u. Call it after changing u.balance: afterChange is the balance now.
     * change may be signed or not; the type gives the direction ("5"-"8" out, others in). Types
     * (CheckAdapter): 1 recharge, 2/3 red envelope received, 4 transfer received, 5 withdrawal,
     * 6/7 red envelope sent, 8 transfer sent, 9 red envelope refund, 10 transfer refund,
     * 11 withdrawal refund. other: the other party shown on the line, or null for u himself.
     */
    public void bill(User u, String type, BigDecimal change, User other) {
        bill(u, type, change, other, null);
    }

    /** As {@link #bill(User, String, BigDecimal, User)}, with the /bill_detail answer; returns the bill id. */
    public String bill(User u, String type, BigDecimal change, User other, Detail detail) {
        synchronized (s) {
            BigDecimal amount = change.abs().setScale(2, RoundingMode.HALF_UP);
            boolean out = Arrays.asList("5", "6", "7", "8").contains(type);
            Bill b = new Bill(String.valueOf(nextBillId++));
            b.type = type;
            b.beforeChange = StubServer.money(out ? u.balance.add(amount) : u.balance.subtract(amount));
            b.changeMoney = StubServer.money(amount);
            b.afterChange = StubServer.money(u.balance);
            b.createdTime = StubServer.now();
            b.modifiedTime = b.createdTime;
            if (other != null) {
                b.otherId = other.id;
                b.otherName = other.userName;
                b.otherAvatar = other.userAvatar;
            }
            b.detail = detail;
            bills(u).add(b);
            return b.id;
        }
    }

    private String newNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextSeq++);
    }

    private static int intParam(Req r, String key) throws Failure {
        String v = r.need(key);
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Failure("参数错误: " + key);
        }
    }

    /** An amount > 0 with at most two decimals. */
    private static BigDecimal amount(String text) throws Failure {
        BigDecimal v;
        try {
            v = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure("请输入正确的金额");
        }
        if (v.signum() <= 0) {
            throw new Failure("金额必须大于0");
        }
        if (v.stripTrailingZeros().scale() > 2) {
            throw new Failure("金额最多保留两位小数");
        }
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** The caller's real-name account; fails when not verified. */
    private static YsAccount wallet(User u) throws Failure {
        YsAccount a = ys(u);
        if (!u.isAuth || a == null) {
            throw new Failure("请先完成实名认证");
        }
        return a;
    }

    // =====================================================================================
    // Profile
    // =====================================================================================

    /**
     * Whole UserInfoBean {id, userName, userAvatar, sex, ...}: only the name, avatar and sex are
     * taken; blank avatar/sex keep the current value. Balance, flags, phone, account are ignored.
     */
    private Object userModify(Req r) throws Failure {
        User me = r.me();
        String id = r.str("id");
        if (id != null && !id.trim().isEmpty() && !id.trim().equals("0")) {
            try {
                if ((int) Double.parseDouble(id) != me.intId()) {
                    throw new Failure("只能修改自己的资料");
                }
            } catch (NumberFormatException e) {
                throw new Failure("参数错误: id");
            }
        }
        String name = r.str("userName");
        if (name == null || name.trim().isEmpty()) {
            throw new Failure("请输入有效昵称");
        }
        String sex = r.str("sex");
        if (sex != null && !sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
            throw new Failure("性别错误");
        }
        me.userName = name;
        if (sex != null && !sex.isEmpty()) {
            me.sex = sex;
        }
        String avatar = r.str("userAvatar");
        if (avatar != null && !avatar.trim().isEmpty()) {
            me.userAvatar = avatar.trim();
        }
        return "修改成功";
    }

    /** {oldPassword, password, surePassword}. */
    private Object modifyPassword(Req r) throws Failure {
        User me = r.me();
        String old = r.need("oldPassword");
        String pwd = confirmed(r, r.need("password"));
        if (!me.password.equals(old)) {
            throw new Failure("原密码错误");
        }
        me.password = pwd;
        return "密码修改成功";
    }

    /** {verification (type "3" code of the caller's phone), password, surePassword}. */
    private Object resetPassword(Req r) throws Failure {
        User me = r.me();
        String code = r.need("verification");
        String pwd = confirmed(r, r.need("password"));
        if (!s.useCode(me.phone, "3", code.trim())) {
            throw new Failure("验证码错误");
        }
        me.password = pwd;
        return "密码重置成功";
    }

    /** pwd, once the request's "surePassword" repeats it. */
    private static String confirmed(Req r, String pwd) throws Failure {
        if (!pwd.equals(r.str("surePassword"))) {
            throw new Failure("两次输入的密码不一致");
        }
        return pwd;
    }

    private static String payPassword(Req r, String key) throws Failure {
        String pwd = r.need(key);
        if (!pwd.matches("\\d{6}")) {
            throw new Failure("支付密码必须为6位数字");
        }
        return pwd;
    }

    /** {payPassword}: only when none is set yet (a set one is changed with a code). */
    private Object setPayPassword(Req r) throws Failure {
        User me = r.me();
        String pwd = payPassword(r, "payPassword");
        if (me.payPassword != null) {
            throw new Failure("支付密码已设置，请通过忘记支付密码修改");
        }
        me.payPassword = pwd;
        return "支付密码设置成功";
    }

    /** {verification (type "4" code of the caller's phone), password, surePassword}. */
    private Object modifyPayPassword(Req r) throws Failure {
        User me = r.me();
        String code = r.need("verification");
        String pwd = confirmed(r, payPassword(r, "password"));
        if (!s.useCode(me.phone, "4", code.trim())) {
            throw new Failure("验证码错误");
        }
        me.payPassword = pwd;
        return "支付密码修改成功";
    }

    /** {phone (new), verificationCode (type "5" code of that phone)}. */
    private Object modifyPhone(Req r) throws Failure {
        User me = r.me();
        String phone = r.need("phone").trim();
        String code = r.need("verificationCode").trim();
        if (phone.equals(me.phone)) {
            throw new Failure("新手机号与当前手机号相同");
        }
        if (s.userByPhone(phone) != null) {
            throw new Failure("该手机号已注册");
        }
        if (!s.useCode(phone, "5", code)) {
            throw new Failure("验证码错误");
        }
        me.phone = phone;
        return "手机号修改成功";
    }

    /** {code}: the WeChat auth code stands for the unionid "wx_" + code (as /we_chat). */
    private Object changeWeChat(Req r) throws Failure {
        User me = r.me();
        String unionid = "wx_" + r.need("code");
        User other = s.userByWechat(unionid);
        if (other != null && other != me) {
            throw new Failure("该微信已绑定其他账号");
        }
        me.wechat = unionid;
        return "绑定成功";
    }

    /** {inviteNo}: the inviter's account number (as relName at /register); once only. */
    private Object setInviteNo(Req r) throws Failure {
        User me = r.me();
        String no = r.need("inviteNo").trim();
        if (me.inviterId != null) {
            throw new Failure("您已填写过邀请码");
        }
        User inviter = s.userByAccount(no);
        if (inviter == null) {
            throw new Failure("邀请码不存在");
        }
        if (inviter == me) {
            throw new Failure("不能填写自己的邀请码");
        }
        if (me.id.equals(inviter.inviterId)) {
            throw new Failure("不能填写您邀请的用户的邀请码");
        }
        me.relName = no;
        me.inviterId = inviter.id;
        return "邀请码设置成功";
    }

    // =====================================================================================
    // Addresses and favourites
    // =====================================================================================

    /** "area,detail" with both parts filled. */
    private static String checkAddress(String address) throws Failure {
        String[] parts = address.split(",", 2);
        if (parts[0].trim().isEmpty()) {
            throw new Failure("请填写所在地区");
        }
        if (parts.length < 2 || parts[1].trim().isEmpty()) {
            throw new Failure("请填写详细地址");
        }
        return address;
    }

    private Object setAddress(Req r) throws Failure {
        User me = r.me();
        String address = checkAddress(r.need("address"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", nextAddressId++);
        item.put("address", address);
        addresses(me).add(item);
        return "添加成功";
    }

    private Map<String, Object> addressOrFail(User me, Req r) throws Failure {
        Map<String, Object> a = address(me, String.valueOf(intParam(r, "id")));
        if (a == null) {
            throw new Failure("地址不存在");
        }
        return a;
    }

    private Object modifyAddress(Req r) throws Failure {
        User me = r.me();
        Map<String, Object> a = addressOrFail(me, r);
        a.put("address", checkAddress(r.need("address")));
        return "修改成功";
    }

    private Object deleteAddress(Req r) throws Failure {
        User me = r.me();
        addresses(me).remove(addressOrFail(me, r));
        return "删除成功";
    }

    private Object deleteCollect(Req r) throws Failure {
        User me = r.me();
        int id = intParam(r, "id");
        List<Map<String, Object>> list = collects(me);
        for (Map<String, Object> c : list) {
            if (((Number) c.get("id")).intValue() == id) {
                list.remove(c);
                return "删除成功";
            }
        }
        throw new Failure("收藏不存在");
    }

    // =====================================================================================
    // Recharge (money in: billing)
    // =====================================================================================

    private BigDecimal rechargeAmount(String text) throws Failure {
        BigDecimal money = amount(text);
        if (money.compareTo(maxRecharge) > 0) {
            throw new Failure("单笔充值不能超过" + StubServer.money(maxRecharge) + "元");
        }
        return money;
    }

    private RechargeOrder newOrder(User me, BigDecimal money) {
        RechargeOrder o = new RechargeOrder();
        o.orderNo = newNo("R");
        o.userId = me.id;
        o.money = money;
        o.time = StubServer.now();
        orders.put(o.orderNo, o);
        return o;
    }

    /** The provider reported the order paid: credits the wallet once and writes bill type 1. */
    private void settle(RechargeOrder o) {
        if (o.paid) {
            return;
        }
        User u = s.user(o.userId);
        if (u == null) {
            return;
        }
        o.paid = true;
        u.balance = u.balance.add(o.money);
        bill(u, "1", o.money, null);
    }

    /**
     * {money} -> Alipay orderInfo for PayTask. The order is credited only when the provider
     * reports it paid, which in the stand-in is when the server's paid switch is on.
     */
    private Object recharge(Req r) throws Failure {
        User me = r.me();
        if (!"1".equals(aliPayRecharge)) {
            throw new Failure("暂不支持支付宝充值");
        }
        RechargeOrder o = newOrder(me, rechargeAmount(r.need("money")));
        if (s.paid) {
            settle(o);
        }
        return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.orderNo
                + "&total_amount=" + StubServer.money(o.money) + "&subject=" + "零钱充值";
    }

    /** {money} -> URL of the cashier page of a new order (paid there). */
    private Object thirdRecharge(Req r) throws Failure {
        User me = r.me();
        if (!"1".equals(blankRecharge)) {
            throw new Failure("暂不支持银行卡充值");
        }
        RechargeOrder o = newOrder(me, rechargeAmount(r.need("money")));
        return r.baseUrl() + "/mine_h5/cashier/" + o.orderNo;
    }

    private YsRequest newRequest(User me, String kind, String phone) {
        YsRequest q = new YsRequest();
        q.requestNo = newNo("YS");
        q.userId = me.id;
        q.kind = kind;
        q.phone = phone;
        q.code = String.format("%06d", s.random.nextInt(1000000));
        sms.put(phone, q.code);
        ysRequests.put(q.requestNo, q);
        return q;
    }

    /** The caller's pending request of that kind; the SMS code must match (the request stays on a miss). */
    private YsRequest request(User me, Req r, String kind) throws Failure {
        String no = r.str("requestNo");
        if (no == null || no.trim().isEmpty()) {
            throw new Failure("请先获取验证码");
        }
        YsRequest q = ysRequests.get(no.trim());
        if (q == null || !q.userId.equals(me.id) || !q.kind.equals(kind)) {
            throw new Failure("请求已失效，请重新获取验证码");
        }
        String code = r.str("smsCode");
        if (code == null || !code.trim().equals(q.code)) {
            throw new Failure("验证码错误");
        }
        return q;
    }

    private static Map<String, String> requestNo(YsRequest q) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("requestNo", q.requestNo);
        if (q.authSn != null) {
            data.put("authSn", q.authSn);
        }
        return data;
    }

    /** {money}: SMS code to the bound card's phone -> {requestNo}. */
    private Object ysRecharge(Req r) throws Failure {
        User me = r.me();
        YsAccount a = wallet(me);
        if (!"1".equals(blankRecharge)) {
            throw new Failure("暂不支持银行卡充值");
        }
        BigDecimal money = rechargeAmount(r.need("money"));
        YsRequest q = newRequest(me, "recharge", a.phone);
        q.money = money;
        return requestNo(q);
    }

    /** {requestNo, smsCode}: the bank debit succeeds only when paid; then credits and bills. */
    private Object ysConfirmRecharge(Req r) throws Failure {
        User me = r.me();
        YsRequest q = request(me, r, "recharge");
        if (!s.paid) {
            throw new Failure("银行扣款未成功，充值未到账");
        }
        ysRequests.remove(q.requestNo);
        me.balance = me.balance.add(q.money);
        bill(me, "1", q.money, null);
        return "充值成功";
    }

    // =====================================================================================
    // Withdrawal (money out)
    // =====================================================================================

    private BigDecimal fee(BigDecimal money) {
        return money.multiply(withdrawRate).add(withdrawFee).setScale(2, RoundingMode.HALF_UP);
    }

    /** {flag, tips "a,b,c", qweSerRate, qweSerFee}; flag "1" when the caller may withdraw. */
    private Object withdrawalInfo(Req r) throws Failure {
        User me = r.me();
        Map<String, String> data = new LinkedHashMap<>();
        data.put("flag", me.isAuth && ys(me) != null ? "1" : "0");
        String percent = withdrawRate.multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString();
        data.put("tips", "提现服务费为提现金额的" + percent + "%另加" + StubServer.money(withdrawFee) + "元"
                + ",实际到账金额为提现金额减去服务费"
                + ",提现需先完成实名认证");
        data.put("qweSerRate", withdrawRate.toPlainString());
        data.put("qweSerFee", StubServer.money(withdrawFee));
        return data;
    }

    /** Debits money from u's wallet, records the payout and bill type 5. */
    private void withdraw(User u, String way, String account, String name, String moneyText) throws Failure {
        BigDecimal money = amount(moneyText);
        BigDecimal fee = fee(money);
        if (money.compareTo(fee) <= 0) {
            throw new Failure("提现金额需大于服务费" + StubServer.money(fee) + "元");
        }
        if (u.balance.compareTo(money) < 0) {
            throw new Failure("余额不足");
        }
        u.balance = u.balance.subtract(money);
        Payout p = new Payout();
        p.userId = u.id;
        p.way = way;
        p.account = account;
        p.name = name;
        p.money = money;
        p.fee = fee;
        p.arrival = money.subtract(fee);
        p.time = StubServer.now();
        payouts.add(p);
        bill(u, "5", money, null);
    }

    /** {type:"1", money, alipayAccount, alipayName}. */
    private Object alipayWithdrawal(Req r) throws Failure {
        User me = r.me();
        if (!"1".equals(r.str("type"))) {
            throw new Failure("不支持的提现方式");
        }
        if (!"1".equals(aliPay)) {
            throw new Failure("暂不支持支付宝提现");
        }
        wallet(me);
        String account = r.need("alipayAccount").trim();
        String name = r.need("alipayName").trim();
        withdraw(me, "alipay", account, name, r.need("money"));
        return "提现成功";
    }

    // =====================================================================================
    // Ys real name and withdrawal account
    // =====================================================================================

    /** 18-character resident ID: 17 digits, check character by ISO 7064 MOD 11-2. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** {name, phone, bankNo, cardNo (ID number)}: SMS code to phone -> {requestNo}. */
    private Object ysRegister(Req r) throws Failure {
        User me = r.me();
        String name = r.need("name").trim();
        String phone = r.need("phone").trim();
        String bankNo = r.need("bankNo").trim();
        String idCardNo = r.need("cardNo").trim().toUpperCase();
        if (me.isAuth) {
            throw new Failure("您已完成实名认证");
        }
        if (!validIdCard(idCardNo)) {
            throw new Failure("请输入正确的身份证号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new Failure("请输入正确的手机号码");
        }
        if (!bankNo.matches("\\d{12,19}")) {
            throw new Failure("请输入正确的银行卡号");
        }
        for (User u : s.users.values()) {
            YsAccount a = ys(u);
            if (u != me && a != null && a.idCardNo.equals(idCardNo)) {
                throw new Failure("该身份证已被其他账号认证");
            }
        }
        YsRequest q = newRequest(me, "register", phone);
        q.name = name;
        q.idCardNo = idCardNo;
        q.bankNo = bankNo;
        return requestNo(q);
    }

    /** {requestNo, smsCode}: the caller becomes verified (isAuth) with the card bound. */
    private Object ysConfirmRegister(Req r) throws Failure {
        User me = r.me();
        YsRequest q = request(me, r, "register");
        ysRequests.remove(q.requestNo);
        YsAccount a = new YsAccount();
        a.name = q.name;
        a.idCardNo = q.idCardNo;
        a.bankNo = q.bankNo;
        a.phone = q.phone;
        me.ext.put("ys", a);
        me.isAuth = true;
        return "实名认证成功";
    }

    /** No body: SMS code to the card's phone -> {requestNo, authSn}. */
    private Object ysWithdrawRegister(Req r) throws Failure {
        User me = r.me();
        YsAccount a = wallet(me);
        if (a.withdrawOpen) {
            throw new Failure("您已开通提现");
        }
        YsRequest q = newRequest(me, "withdrawRegister", a.phone);
        q.authSn = String.format("%08d", s.random.nextInt(100000000));
        return requestNo(q);
    }

    /** {requestNo, authSn, smsCode}: opens the withdrawal account. */
    private Object ysConfirmWithdrawRegister(Req r) throws Failure {
        User me = r.me();
        YsRequest q = request(me, r, "withdrawRegister");
        if (!q.authSn.equals(r.str("authSn"))) {
            throw new Failure("授权信息不符，请重新获取验证码");
        }
        ysRequests.remove(q.requestNo);
        wallet(me).withdrawOpen = true;
        return "开通成功";
    }

    // =====================================================================================
    // Bills
    // =====================================================================================

    /** CheckBean of a bill; useInfo = the other party (current data while it exists) or the owner. */
    private Map<String, Object> row(User owner, Bill b) {
        Map<String, String> info = new LinkedHashMap<>();
        User other = b.otherId == null ? owner : s.user(b.otherId);
        info.put("userName", other != null ? other.userName : b.otherName);
        info.put("userAvatar", other != null ? other.userAvatar : b.otherAvatar);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", b.id);
        o.put("beforeChange", b.beforeChange);
        o.put("changeMoney", b.changeMoney);
        o.put("afterChange", b.afterChange);
        o.put("type", b.type);
        o.put("useInfo", info);
        o.put("createdTime", b.createdTime);
        o.put("modifiedTime", b.modifiedTime);
        return o;
    }

    /** {time: "yyyy-M-d" (or zero-padded)}: the caller's bills of that day, newest first. */
    private Object billList(Req r) throws Failure {
        User me = r.me();
        String time = r.need("time").trim();
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
        in.setLenient(false);
        String day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(time));
        } catch (ParseException e) {
            throw new Failure("日期格式错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bill b : bills(me)) {
            if (b.createdTime.startsWith(day)) {
                list.add(0, row(me, b));
            }
        }
        return list;
    }

    /** {id}: the detail of one of the caller's bills (red-envelope bills: RedEnvelopeDetailBean). */
    private Object billDetail(Req r) throws Failure {
        User me = r.me();
        String id = r.need("id").trim();
        for (Bill b : bills(me)) {
            if (b.id.equals(id)) {
                if (b.detail == null) {
                    throw new Failure("该账单没有详情");
                }
                return b.detail.get(me);
            }
        }
        throw new Failure("账单不存在");
    }

    // =====================================================================================
    // H5 pages (GET shows a form, POST submits it)
    // =====================================================================================

    private void serveH5(HttpExchange ex, byte[] body) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/mine_h5/".length()).split("/");
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        String page;
        int status = 200;
        synchronized (s) {
            if (parts.length == 2 && parts[0].equals("withdraw_pwd")) {
                page = withdrawPwdPage(parts[1], post, form);
            } else if (parts.length == 2 && parts[0].equals("cashier")) {
                page = cashierPage(parts[1], post);
            } else {
                status = 404;
                page = "<p>页面不存在</p>";
            }
        }
        byte[] out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        StubServer.reply(ex, status, "text/html; charset=utf-8", out);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // skip a malformed pair
            }
        }
        return map;
    }

    /** Sets (or, with the old one, changes) the withdrawal password: fields old, pwd, pwd2. */
    private String withdrawPwdPage(String ticket, boolean post, Map<String, String> form) {
        User u = s.user(pwdTickets.get(ticket));
        YsAccount a = u == null ? null : ys(u);
        if (a == null) {
            return "<p>链接已失效</p>";
        }
        String msg = "";
        if (post) {
            String pwd = form.getOrDefault("pwd", "");
            if (a.withdrawPwd != null && !a.withdrawPwd.equals(form.get("old"))) {
                msg = "原提现密码错误";
            } else if (!pwd.matches("\\d{6}")) {
                msg = "提现密码必须为6位数字";
            } else if (!pwd.equals(form.get("pwd2"))) {
                msg = "两次输入的密码不一致";
            } else {
                a.withdrawPwd = pwd;
                pwdTickets.remove(ticket);
                return "<p id=\"result\">提现密码设置成功</p>";
            }
        }
        return "<p id=\"result\">" + msg + "</p><form method=\"post\">"
                + (a.withdrawPwd != null ? "<input name=\"old\" type=\"password\" placeholder=\"原提现密码\">" : "")
                + "<input name=\"pwd\" type=\"password\" placeholder=\"提现密码\">"
                + "<input name=\"pwd2\" type=\"password\" placeholder=\"确认提现密码\">"
                + "<button type=\"submit\">确定</button></form>";
    }

    /** Shows the order; paying it succeeds only when the server's paid switch is on. */
    private String cashierPage(String orderNo, boolean post) {
        RechargeOrder o = orders.get(orderNo);
        if (o == null) {
            return "<p>订单不存在</p>";
        }
        if (post && !o.paid) {
            if (s.paid) {
                settle(o);
            } else {
                return "<p id=\"result\">支付未完成</p>";
            }
        }
        if (o.paid) {
            return "<p id=\"result\">支付成功</p><p>充值金额: " + StubServer.money(o.money) + "元</p>";
        }
        return "<p>充值金额: " + StubServer.money(o.money) + "元</p>"
                + "<form method=\"post\"><button type=\"submit\">确认支付</button></form>";
    }
}
