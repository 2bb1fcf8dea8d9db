/*
 * Keeps a small seeded shop catalogue and every user's orders in memory, serving the mall and
 * order-list endpoints in place of the app's real backend. Orders are priced from the catalogue
 * plus fixed freight, move from unpaid to paid in orderPay, to shipped only through ship, and to
 * done through changeOrder. Unlike an Alipay app payment, whose order string carries sign_type and
 * sign and whose result the seller's server learns from Alipay's notification, this stub returns
 * an unsigned order string and decides the payment itself.
 */
package com.selrozo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrozo.stub.StubServer.Failure;
import com.selrozo.stub.StubServer.Req;
import com.selrozo.stub.StubServer.User;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mall endpoints (MallService /goods, /create_order, /order_pay) and the order list of the mine
 * area (MineService /get_order, /change_order), on a small catalogue seeded here.
 *
 * Order status (OrderAdapter): "1" to pay, "2" paid / to ship, "3" shipped / to receive, "4" done.
 * Prices are yuan, some with fen; every order adds the fixed freight the confirmation screen adds
 * (MallOrderDetailsActivity starts its total at 6).
 */
public class MallApi {

    public static final int FREIGHT = 6;
    /** Path of the shop pictures on this server (its placeholder picture); replies put the caller's address before it. */
    public static final String IMG = "/pic/";

    public static final String UNPAID = "1";
    public static final String PAID = "2";
    public static final String SHIPPED = "3";
    public static final String DONE = "4";

    private final StubServer s;

    /** Shops by id, in display order (one category each). */
    public final Map<String, Shop> shops = new LinkedHashMap<>();
    /** Every goods item by id. */
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    /** Orders of all users by id. */
    public final Map<Integer, Order> orders = new LinkedHashMap<>();

    private int nextOrderId = 1;

    public static final class Shop {
        public final String id;
        public final String shopName;
        public final String shopAvatar;
        public final String category;
        public final String categoryStr;
        /** Goods sold so far; grows by the quantities of paid orders. */
        public int dealNum;
        public final List<Goods> goodsList = new ArrayList<>();

        Shop(String id, String shopName, String category, int dealNum) {
            this.id = id;
            this.shopName = shopName;
            this.shopAvatar = IMG + "shop/" + id + "/avatar.png";
            this.category = category;
            this.categoryStr = IMG + "category/" + id + ".png";
            this.dealNum = dealNum;
        }
    }

    public static final class Goods {
        public final int id;
        public final String goodsName;
        public final String goodsType;
        /** Specs, comma separated. */
        public final String goodsSpecs;
        public final BigDecimal goodsPrice;
        public final String goodsImg;
        /** Detail image URLs, comma separated. */
        public final String goodsDetail;
        public final String shopId;

        Goods(int id, String goodsName, String goodsType, String goodsSpecs, BigDecimal goodsPrice, String shopId) {
            this.id = id;
            this.goodsName = goodsName;
            this.goodsType = goodsType;
            this.goodsSpecs = goodsSpecs;
            this.goodsPrice = goodsPrice;
            this.goodsImg = IMG + "goods/" + id + "/main.png";
            this.goodsDetail = IMG + "goods/" + id + "/detail1.png," + IMG + "goods/" + id + "/detail2.png";
            this.shopId = shopId;
        }

        public List<String> specs() {
            return Arrays.asList(goodsSpecs.split(","));
        }
    }

    /** One goods line of an order, as it was when ordered. */
    public static final class Line {
        public final int goodsId;
        public final String goodsImg;
        public final String goodsName;
        public final BigDecimal goodsPrice;
        public final int num;
        public final String specificationStr;
        public final String shopId;
        public final String shopName;

        Line(Goods g, Shop shop, int num, String specificationStr) {
            this.goodsId = g.id;
            this.goodsImg = g.goodsImg;
            this.goodsName = g.goodsName;
            this.goodsPrice = g.goodsPrice;
            this.num = num;
            this.specificationStr = specificationStr;
            this.shopId = shop.id;
            this.shopName = shop.shopName;
        }
    }

    public static final class Order {
        public final int id;
        public final String userId;
        public String status = UNPAID;
        /** Σ price × num + FREIGHT. */
        public final BigDecimal totalPrice;
        public final List<Line> lines;
        public final String gmtCreate;
        public String payTime;

        Order(int id, String userId, List<Line> lines, BigDecimal totalPrice) {
            this.id = id;
            this.userId = userId;
            this.lines = lines;
            this.totalPrice = totalPrice;
            this.gmtCreate = StubServer.now();
        }
    }

    public MallApi(StubServer server) {
        this.s = server;

        Shop digital = shop("1", "蜂行数码旗舰店", "数码", 1280);
        goods(digital, 11, "蓝牙耳机", "降噪长续航", "白色,黑色", "199");
        goods(digital, 12, "充电宝", "20000毫安", "白色,蓝色", "99");
        goods(digital, 13, "机械键盘", "青轴RGB背光", "青轴,红轴,茶轴", "299");
        goods(digital, 14, "智能手表", "心率血氧监测", "黑色,银色", "599");
        goods(digital, 15, "数据线", "快充1米", "Type-C,Lightning", "29");

        Shop clothes = shop("2", "蜂行服饰", "服饰", 860);
        goods(clothes, 16, "纯棉T恤", "夏季短袖", "S,M,L,XL", "59");
        goods(clothes, 17, "牛仔裤", "直筒修身", "28,30,32", "139");
        goods(clothes, 18, "运动鞋", "轻便透气", "40,41,42,43", "259");
        goods(clothes, 19, "棒球帽", "可调节", "黑色,白色", "39");

        Shop food = shop("3", "蜂行优选食品", "食品", 3420);
        goods(food, 23, "坚果礼盒", "每日坚果30袋", "750g,1500g", "89");
        goods(food, 24, "绿茶", "明前龙井", "250g,500g", "168");
        goods(food, 25, "蜂蜜", "天然成熟蜜", "500g,1000g", "68.50");

        s.route("/goods", this::catalogue);
        s.route("/create_order", this::createOrder);
        s.route("/order_pay", this::orderPay);
        s.route("/get_order", this::getOrder);
        s.route("/change_order", this::changeOrder);
    }

    private Shop shop(String id, String shopName, String category, int dealNum) {
        Shop shop = new Shop(id, shopName, category, dealNum);
        shops.put(id, shop);
        return shop;
    }

    private void goods(Shop shop, int id, String name, String type, String specs, String price) {
        Goods g = new Goods(id, name, type, specs, new BigDecimal(price), shop.id);
        shop.goodsList.add(g);
        goods.put(id, g);
    }

    /** The seller ships a paid order ("2" -> "3"); no app screen does this. */
    public void ship(int orderId) throws Failure {
        synchronized (s) {
            Order o = orders.get(orderId);
            if (o == null) {
                throw new Failure("订单不存在");
            }
            if (!PAID.equals(o.status)) {
                throw new Failure("订单未支付或已发货");
            }
            o.status = SHIPPED;
        }
    }

    /** [MallBean {shopId, shopName, shopAvatar, dealNum, category, categoryStr, goodsList:[CommodityDetailsBean]}]. */
    private Object catalogue(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Shop shop : shops.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("shopId", shop.id);
            o.addProperty("shopName", shop.shopName);
            o.addProperty("shopAvatar", r.baseUrl() + shop.shopAvatar);
            o.addProperty("dealNum", String.valueOf(shop.dealNum));
            o.addProperty("category", shop.category);
            o.addProperty("categoryStr", r.baseUrl() + shop.categoryStr);
            List<JsonObject> items = new ArrayList<>();
            for (Goods g : shop.goodsList) {
                JsonObject item = new JsonObject();
                item.addProperty("id", g.id);
                item.addProperty("goodsImg", r.baseUrl() + g.goodsImg);
                item.addProperty("goodsName", g.goodsName);
                item.addProperty("goodsType", g.goodsType);
                item.addProperty("goodsSpecs", g.goodsSpecs);
                item.addProperty("goodsPrice", g.goodsPrice.toPlainString());
                item.addProperty("goodsDetail", g.goodsDetail.replace(IMG, r.baseUrl() + IMG));
                item.addProperty("shopId", g.shopId);
                items.add(item);
            }
            o.add("goodsList", s.gson.toJsonTree(items));
            list.add(o);
        }
        return list;
    }

    /**
     * Body: [{shopId, specification, goodsId, num}] (MallOrderDetailPresenter). The total comes
     * from the catalogue. -> the new order's id as a string.
     */
    private Object createOrder(Req r) throws Failure {
        User me = r.me();
        if (r.array().size() == 0) {
            throw new Failure("请选择商品");
        }
        List<Line> lines = new ArrayList<>();
        BigDecimal total = new BigDecimal(FREIGHT);
        for (JsonElement e : r.array()) {
            if (!e.isJsonObject()) {
                throw new Failure("商品信息错误");
            }
            JsonObject item = e.getAsJsonObject();
            Goods g = goods.get(parseInt(StubServer.text(item.get("goodsId")), "商品不存在"));
            if (g == null) {
                throw new Failure("商品不存在");
            }
            String shopId = StubServer.text(item.get("shopId"));
            if (shopId != null && !shopId.equals(g.shopId)) {
                throw new Failure("商品不属于该店铺");
            }
            String spec = StubServer.text(item.get("specification"));
            if (spec == null || !g.specs().contains(spec)) {
                throw new Failure("请选择商品规格");
            }
            int num = parseInt(StubServer.text(item.get("num")), "商品数量错误");
            if (num < 1) {
                throw new Failure("商品数量错误");
            }
            lines.add(new Line(g, shops.get(g.shopId), num, spec));
            total = total.add(g.goodsPrice.multiply(new BigDecimal(num)));
        }
        Order o = new Order(nextOrderId++, me.id, lines, total);
        orders.put(o.id, o);
        return String.valueOf(o.id);
    }

    private static int parseInt(String v, String reason) throws Failure {
        try {
            double d = Double.parseDouble(v);
            if (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE) {
                throw new Failure(reason);
            }
            return (int) d;
        } catch (NumberFormatException | NullPointerException e) {
            throw new Failure(reason);
        }
    }

    private Order myOrder(User me, String orderId) throws Failure {
        Order o = orders.get(parseInt(orderId, "订单不存在"));
        if (o == null || !o.userId.equals(me.id)) {
            throw new Failure("订单不存在");
        }
        return o;
    }

    /**
     * {orderId} -> the Alipay order string the app hands to PayTask.payV2. Payment through the
     * provider is billing: the order becomes paid only when s.paid is set.
     */
    private Object orderPay(Req r) throws Failure {
        Order o = myOrder(r.me(), r.need("orderId"));
        if (!UNPAID.equals(o.status)) {
            throw new Failure("订单已支付");
        }
        String amount = StubServer.money(o.totalPrice);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", "ORDER" + o.id);
        biz.addProperty("total_amount", amount);
        biz.addProperty("subject", o.lines.get(0).goodsName + (o.lines.size() > 1 ? "等" : ""));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // The order string has no sign_type or sign parameter, unlike one built for Alipay's
        // alipay.trade.app.pay.
        String orderInfo = "app_id=stub&biz_content=" + encode(biz.toString())
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + encode(StubServer.now())
                + "&version=1.0";
        // The order is marked paid here, before the app opens any payment, and only when s.paid is
        // set, whatever the payment step then reports; with Alipay the paid state comes from
        // Alipay's own notification instead.
        if (s.paid) {
            o.status = PAID;
            o.payTime = StubServer.now();
            for (Line l : o.lines) {
                shops.get(l.shopId).dealNum += l.num;
            }
        }
        return orderInfo;
    }

    private static String encode(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The caller's orders, newest first: [OrderResponseBean {id:int, status, totalPrice,
     * goodsList:[OrderBean]}]. The app sends no body.
     */
    private Object getOrder(Req r) throws Failure {
        User me = r.me();
        List<JsonObject> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.userId.equals(me.id)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", o.id);
            item.addProperty("status", o.status);
            item.addProperty("totalPrice", o.totalPrice.toPlainString());
            List<JsonObject> lines = new ArrayList<>();
            for (Line l : o.lines) {
                JsonObject g = new JsonObject();
                g.addProperty("goodsImg", r.baseUrl() + l.goodsImg);
                g.addProperty("goodsName", l.goodsName);
                g.addProperty("goodsPrice", l.goodsPrice.toPlainString());
                g.addProperty("num", String.valueOf(l.num));
                g.addProperty("specificationStr", l.specificationStr);
                g.addProperty("shopName", l.shopName);
                lines.add(g);
            }
            item.add("goodsList", s.gson.toJsonTree(lines));
            list.add(0, item);
        }
        return list;
    }

    /**
     * {type, orderId}: type "2" confirms receipt of a shipped order ("3" -> "4"), as
     * MineOrderActivity sends.
     */
    private Object changeOrder(Req r) throws Failure {
        Order o = myOrder(r.me(), r.need("orderId"));
        String type = r.need("type");
        if ("2".equals(type)) {
            if (!SHIPPED.equals(o.status)) {
                throw new Failure("订单未发货");
            }
            o.status = DONE;
            return "已确认收货";
        }
        throw new Failure("不支持的操作");
    }
}
