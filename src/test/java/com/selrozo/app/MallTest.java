/*
 * Exercises the shopping screens end to end: the Mall tab's categories and hot goods, the product
 * detail with specs and a store picker, and the local cart kept in MallDatabase. It then covers
 * order confirmation, payment, and the Mine tab's order list by status. The server is static and
 * shared, so catalogue data a test changes is put back afterwards. A payment succeeds only when
 * two switches are on together: server.paid for the server's check and PayTask.testPaid for the
 * client's pay result, the latter reset after each test. Results between screens are carried by
 * hand with receiveResult.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alipay.sdk.app.PayTask;
import com.selrozo.app.bean.ShoppingCartBean;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.view.mall.MallCommodityDetailActivity;
import com.selrozo.app.view.mall.MallOrderDetailsActivity;
import com.selrozo.app.view.mall.MallOrderPayActivity;
import com.selrozo.app.view.mall.MallShoppingCartActivity;
import com.selrozo.app.view.mall.MallStoreActivity;
import com.selrozo.app.view.mine.MineAddressRegulateActivity;
import com.selrozo.app.view.mine.MineOrderActivity;
import com.selrozo.stub.MallApi;
import com.selrozo.stub.MineApi;
import com.selrozo.stub.StubServer;

import org.junit.After;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Mall tab: goods, product detail and store, cart, order, payment, and the order list of the Mine tab. */
public class MallTest extends AppTest {

    /**
     * PayTask.testPaid is static and outlives a test, so it is cleared here; otherwise a later
     * test would find payments succeeding.
     */
    @After
    public void unpaid() {
        PayTask.testPaid = false;
    }

    private MallApi mall() {
        // The mall part of the shared server state; its shops, goods and orders persist from one
        // test to the next.
        return server.area(MallApi.class);
    }

    @Test
    public void mallTabLoadsShopsAndSwitchesCategory() {
        StubServer.User u = user("13900000001", "Mia");
        // Shop 3's goods are emptied so that a category with nothing to show exists; the copy lets
        // the finally block put them back on the shared server.
        MallApi.Shop food = mall().shops.get("3");
        List<MallApi.Goods> kept = new ArrayList<>(food.goodsList);
        food.goodsList.clear();
        try {
            online(u);
            // A main screen made after the TCP login (as after a payment) gets no login event.
            View tab = mallTab(start(MainActivity.class));
            ViewGroup hot = tab.findViewById(R.id.mall_hot);
            // The first category's hot list opens on five goods, the first priced at 199.
            assertEquals("蓝牙耳机", text(hot.getChildAt(0), R.id.goods_name));
            assertEquals("￥199", text(hot.getChildAt(0), R.id.goods_price));
            assertEquals(5, hot.getChildCount());
            ViewGroup categories = tab.findViewById(R.id.category_view);
            assertEquals("服饰", text(categories.getChildAt(1), R.id.category_name));

            // Tapping a category reloads the hot list in place, and the second category has four
            // goods.
            categories.getChildAt(1).performClick();
            assertEquals(4, hot.getChildCount());
            assertEquals("纯棉T恤", text(hot.getChildAt(0), R.id.goods_name));

            // The third category finds no goods, the case the cleared list sets up: a toast
            // appears and the list is emptied.
            categories.getChildAt(2).performClick();
            assertEquals("暂无相关商品", toast());
            assertEquals(0, hot.getChildCount());
        } finally {
            // Restores the goods even when an assertion fails, so later tests see the full
            // catalogue.
            food.goodsList.addAll(kept);
        }
    }

    @Test
    public void bannerOpensItsProduct() {
        View tab = mallTab(online(user("13900000002", "Noah")));
        ViewPager2 banner = tab.findViewById(R.id.banner_pager);
        // ViewPager2's first child is its RecyclerView, and the wait lasts until that view has
        // laid out a page.
        idleUntil("banner page", () -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        // Walks from the RecyclerView to the page item and on to that item's first child, the view
        // that takes the click.
        View page = ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getChildAt(0);
        page.performClick();
        MallCommodityDetailActivity detail = follow(MallCommodityDetailActivity.class);
        assertEquals("智能手表", text(row(detail.findViewById(R.id.commodity_details), 0), R.id.commodity_title));
    }

    @Test
    public void detailShowsSpecsAndImagesAndStorePickReplacesProduct() {
        View tab = mallTab(online(user("13900000003", "Olga")));
        // Index 2 of the hot list has two detail images and three specs; the third spec is picked
        // before the store is opened.
        MallCommodityDetailActivity detail = openGoods(tab, 2);
        View info = row(detail.findViewById(R.id.commodity_details), 0);
        assertEquals("机械键盘", text(info, R.id.commodity_title));
        assertEquals("青轴RGB背光", text(info, R.id.commodity_subhead));
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.detail_list)).getChildCount());
        ViewGroup specs = detail.findViewById(R.id.specification_details);
        assertEquals(3, specs.getChildCount());
        specs.getChildAt(2).performClick();

        click(detail, R.id.commodity_store);
        // The start request is kept so that the store's result can be delivered back to the detail
        // screen against the same intent.
        Intent request = shadowOf((android.app.Application) app).peekNextStartedActivity();
        MallStoreActivity store = follow(MallStoreActivity.class);
        ViewGroup grid = store.findViewById(R.id.store_list);
        idleUntil("store goods", () -> grid.getChildCount() == 5);
        assertEquals("蜂行数码旗舰店", ((TextView) store.findViewById(R.id.shop_name)).getText().toString());
        // The store shown is shop 1, and the expected deal count is read from the server so the
        // check follows whatever the server holds.
        assertEquals(String.valueOf(mall().shops.get("1").dealNum),
                ((TextView) store.findViewById(R.id.shop_deal_num)).getText().toString());
        // Picking a goods in the store finishes it with a result. Robolectric does not deliver
        // results on its own, so receiveResult hands the result to the detail screen.
        grid.getChildAt(4).performClick();
        assertTrue(store.isFinishing());
        shadowOf(detail).receiveResult(request, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle();

        // The picked goods replaces the product in place: title and specs now belong to goods 15,
        // whose first spec is Type-C.
        assertEquals("数据线", text(row(detail.findViewById(R.id.commodity_details), 0), R.id.commodity_title));
        assertEquals(2, specs.getChildCount());
        assertEquals("Type-C", ((TextView) specs.getChildAt(0)).getText().toString());
        // Opening the buy panel and adding uses the new first spec, so the cart row carries goods
        // 15 with Type-C and not the spec picked earlier on the first product.
        click(detail, R.id.commodity_buy);
        click(detail, R.id.add_car);
        List<ShoppingCartBean> cart = cart();
        assertEquals(1, cart.size());
        assertEquals("15", cart.get(0).getGoodsId());
        assertEquals("Type-C", cart.get(0).getGoodsSpecification());
    }

    @Test
    public void cartMergesSameSpecChangesQuantitiesAndTotalsTickedRows() {
        View tab = mallTab(online(user("13900000004", "Paul")));
        MallCommodityDetailActivity detail = openGoods(tab, 0); // 蓝牙耳机 199, 白色/黑色
        click(detail, R.id.commodity_buy);
        click(detail, R.id.add_car);
        click(detail, R.id.add_car);
        ((ViewGroup) detail.findViewById(R.id.specification_details)).getChildAt(1).performClick();
        // The two earlier adds of the same spec merged into one row of quantity 2; with the second
        // spec picked, this third add makes a separate row.
        click(detail, R.id.add_car);
        assertEquals("添加成功", toast());

        click(detail, R.id.commodity_cart);
        MallShoppingCartActivity cart = follow(MallShoppingCartActivity.class);
        ListView rows = cart.findViewById(R.id.shopping_cart_list);
        TextView price = cart.findViewById(R.id.price);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("白色", text(row(rows, 0), R.id.cart_specification));
        assertEquals("2", text(row(rows, 0), R.id.cart_number));
        // Closing the cart with nothing ticked is refused on the device.
        click(cart, R.id.cart_close);
        assertEquals("请选择商品", toast());

        click(cart, R.id.all_chose);
        // With all rows ticked, the total is 2 × 199 + 1 × 199 = 597.
        assertEquals("￥597", price.getText().toString());
        // Same product, other spec: each row keeps its own quantity.
        row(rows, 0).findViewById(R.id.add).performClick();
        idle();
        assertEquals("3", text(row(rows, 0), R.id.cart_number));
        assertEquals("1", text(row(rows, 1), R.id.cart_number));
        // Row 0 goes up to 3 while row 1 stays at 1, so the total is 3 × 199 + 1 × 199 = 796.
        assertEquals("￥796", price.getText().toString());

        // Subtracting below 1 drops the row instead of keeping a zero: one row is left and the
        // total is back to 3 × 199 = 597.
        row(rows, 1).findViewById(R.id.sub).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("￥597", price.getText().toString());
        // Unticking the only ticked row brings the total to zero without changing its quantity.
        row(rows, 0).findViewById(R.id.icon).performClick();
        idle();
        assertEquals("￥0", price.getText().toString());

        // The database holds the same single row with quantity 3, so each change above was written
        // through.
        List<ShoppingCartBean> stored = cart();
        assertEquals(1, stored.size());
        assertEquals("白色", stored.get(0).getGoodsSpecification());
        assertEquals("3", stored.get(0).getGoodsNum());
    }

    @Test
    public void checkoutFromCartNeedsAddressThenCreatesOrder() {
        StubServer.User u = user("13900000005", "Quinn");
        // An address already exists on the server, yet the order screen still refuses to pay until
        // one is picked.
        address(u);
        View tab = mallTab(online(u));
        MallCommodityDetailActivity detail = openGoods(tab, 1); // 充电宝 99
        click(detail, R.id.commodity_buy);
        click(detail, R.id.add_car);
        // The two adds give one row of quantity 2.
        click(detail, R.id.add_car);
        click(detail, R.id.commodity_cart);
        MallShoppingCartActivity cart = follow(MallShoppingCartActivity.class);
        // The row must be ticked before checkout; cart_close then opens the confirmation screen.
        row(cart.findViewById(R.id.shopping_cart_list), 0).findViewById(R.id.icon).performClick();
        idle();
        click(cart, R.id.cart_close);

        MallOrderDetailsActivity confirm = follow(MallOrderDetailsActivity.class);
        // 204 is 2 × 99 plus 6; the buy-now order below is likewise 599 + 6 = 605.
        assertEquals("￥204", ((TextView) confirm.findViewById(R.id.total_money)).getText().toString());
        click(confirm, R.id.pay_btn);
        assertEquals("请选择地址", toast());
        // No order exists on the server until an address has been chosen.
        assertNull(orderOf(u));

        pickAddress(confirm);
        // The stored address is comma-separated and is shown joined, without the comma.
        assertEquals("北京市朝阳区建国路1号", ((TextView) confirm.findViewById(R.id.address)).getText().toString());
        click(confirm, R.id.pay_btn);
        MallOrderPayActivity pay = awaitStarted(MallOrderPayActivity.class);
        MallApi.Order order = orderOf(u);
        // The pay screen receives the server's new order id as a string, and the order holds one
        // line for goods 12 with quantity 2 and the first spec.
        assertEquals(String.valueOf(order.id), pay.getIntent().getStringExtra("orderId"));
        assertEquals("￥204", ((TextView) pay.findViewById(R.id.money)).getText().toString());
        assertEquals(new BigDecimal(204), order.totalPrice);
        assertEquals(1, order.lines.size());
        assertEquals(12, order.lines.get(0).goodsId);
        assertEquals(2, order.lines.get(0).num);
        assertEquals("白色", order.lines.get(0).specificationStr);
        assertEquals(MallApi.UNPAID, order.status);
    }

    @Test
    public void buyNowPaysOnlyWhenThePaymentServiceSaysPaid() {
        StubServer.User u = user("13900000006", "Rosa");
        address(u);
        View tab = mallTab(online(u));
        MallCommodityDetailActivity detail = openGoods(tab, 3); // 智能手表 599, 黑色/银色
        click(detail, R.id.commodity_buy);
        ((ViewGroup) detail.findViewById(R.id.specification_details)).getChildAt(1).performClick();
        // Buy now skips the cart; the second spec was picked just above, and the order line
        // checked below shows that the choice carried through.
        click(detail, R.id.buy_now);
        MallOrderDetailsActivity confirm = follow(MallOrderDetailsActivity.class);
        pickAddress(confirm);
        click(confirm, R.id.pay_btn);
        MallOrderPayActivity pay = awaitStarted(MallOrderPayActivity.class);
        MallApi.Order order = orderOf(u);
        assertEquals("银色", order.lines.get(0).specificationStr);
        assertEquals("￥605", ((TextView) pay.findViewById(R.id.money)).getText().toString());

        // The Alipay stand-in answers unpaid: the order stays unpaid and the app stays on the pay screen.
        click(pay, R.id.pay_btn);
        // Gives the pay reply time to come back; afterwards no activity may have been started.
        idleFor(1500);
        assertNull(shadowOf((android.app.Application) app).peekNextStartedActivity());
        assertEquals(MallApi.UNPAID, order.status);

        // Both switches are needed here: server.paid for the server's check and PayTask.testPaid
        // for the client's pay result.
        server.paid = true;
        PayTask.testPaid = true;
        click(pay, R.id.pay_btn);
        Intent home = peekStarted(MainActivity.class);
        assertEquals("支付成功", toast());
        // The home screen is started with FLAG_ACTIVITY_CLEAR_TASK, which clears the order screens
        // from the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(MallApi.PAID, order.status);

        // Paying the same order again is refused by the server, and the app shows why.
        click(pay, R.id.pay_btn);
        idleUntil("refusal shown", () -> "订单已支付".equals(toast()));
    }

    @Test
    public void myOrdersByStatusPayFromListAndConfirmReceipt() throws Exception {
        StubServer.User u = user("13900000007", "Sam");
        MainActivity main = online(u);
        // The orders are created straight over HTTP as the logged-in user, and each reply's data
        // is the new order id.
        String unpaid = post("/create_order", "[{\"shopId\":\"2\",\"specification\":\"M\",\"goodsId\":\"16\",\"num\":\"2\"}]");
        String toShip = post("/create_order", "[{\"shopId\":\"3\",\"specification\":\"500g\",\"goodsId\":\"25\",\"num\":\"1\"}]");
        String shipped = post("/create_order", "[{\"shopId\":\"1\",\"specification\":\"黑色\",\"goodsId\":\"11\",\"num\":\"1\"}]");
        // Two orders are paid only while server.paid is on; it is switched off again so that
        // paying in the app fails until the test allows it.
        server.paid = true;
        post("/order_pay", "{\"orderId\":\"" + toShip + "\"}");
        post("/order_pay", "{\"orderId\":\"" + shipped + "\"}");
        server.paid = false;
        // The third order is moved on to shipped, which leaves one order in each status tab.
        mall().ship(Integer.parseInt(shipped));

        click(main, R.id.tab_mine);
        main.getSupportFragmentManager().findFragmentByTag("mine").requireView().findViewById(R.id.center_detail).performClick();
        MineOrderActivity orders = follow(MineOrderActivity.class);
        ListView list = orders.findViewById(R.id.mine_order);
        ViewGroup tabs = orders.findViewById(R.id.mine_order_top);
        // Tab 0 lists all three orders.
        idleUntil("orders listed", () -> list.getAdapter().getCount() == 3);

        // Tab 1 holds only the unpaid order.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("总价: 124", text(first, R.id.mine_order_shop_total_end));
        // Paying from the list while payment is switched off leaves the order unpaid.
        first.findViewById(R.id.mine_order_shop_button).performClick();
        idleFor(1500);
        assertEquals(MallApi.UNPAID, mall().orders.get(Integer.parseInt(unpaid)).status);

        server.paid = true;
        PayTask.testPaid = true;
        row(list, 0).findViewById(R.id.mine_order_shop_button).performClick();
        // After a successful payment the tab reloads, and the order leaves the unpaid list.
        idleUntil("paid and listed again", () -> "支付成功".equals(toast()) && list.getAdapter().getCount() == 0);
        assertEquals(MallApi.PAID, mall().orders.get(Integer.parseInt(unpaid)).status);

        // Tab 3 holds the shipped order, and its button confirms receipt, which marks the order
        // DONE on the server.
        tabs.getChildAt(3).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.mine_order_shop_button).performClick();
        idleUntil("received and listed again", () -> MallApi.DONE.equals(mall().orders.get(Integer.parseInt(shipped)).status)
                && list.getAdapter().getCount() == 0);

        // Tab 2 now holds both paid orders: the one paid in the app and the one paid by post.
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        // A price with fen totals as money.
        assertEquals("总价: 68.50", text(row(list, 0), R.id.mine_order_shop_total));
        tabs.getChildAt(0).performClick();
        idle();
        // Tab 0 still shows all three orders, whatever their status.
        assertEquals(3, list.getAdapter().getCount());
    }

    // ---- helpers ----

    /** Shows the Mall tab and waits until its shops and the first category's goods are there. */
    private View mallTab(MainActivity main) {
        // The tab is ready once there is one category per shop on the server and the hot list is
        // non-empty; before that, clicks would land on an empty list.
        click(main, R.id.tab_mall);
        View tab = main.getSupportFragmentManager().findFragmentByTag("mall").requireView();
        ViewGroup categories = tab.findViewById(R.id.category_view);
        ViewGroup hot = tab.findViewById(R.id.mall_hot);
        idleUntil("goods loaded", () -> categories.getChildCount() == mall().shops.size() && hot.getChildCount() > 0);
        return tab;
    }

    /**
     * Opens the detail screen of the hot goods at the given index, counted from the top of the
     * current hot list.
     */
    private MallCommodityDetailActivity openGoods(View tab, int index) {
        ((ViewGroup) tab.findViewById(R.id.mall_hot)).getChildAt(index).performClick();
        return follow(MallCommodityDetailActivity.class);
    }

    /** Picks the user's first address on the address screen the confirmation opens. */
    private void pickAddress(MallOrderDetailsActivity confirm) {
        click(confirm, R.id.chose_address);
        // Kept before follow, so that the picker's result is delivered as the answer to this
        // request.
        Intent request = shadowOf((android.app.Application) app).peekNextStartedActivity();
        MineAddressRegulateActivity picker = follow(MineAddressRegulateActivity.class);
        ListView list = picker.findViewById(R.id.mine_address_frame);
        idleUntil("addresses", () -> list.getAdapter().getCount() > 0);
        // Tapping the first row finishes the picker with that address as its result.
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(confirm).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void address(StubServer.User u) {
        // LinkedHashMap keeps the fields in insertion order; the address uses the comma-separated
        // form that the screens split and join.
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", 1);
        a.put("address", "北京市朝阳区,建国路1号");
        MineApi.addresses(u).add(a);
    }

    private MallApi.Order orderOf(StubServer.User u) {
        // Returns the first order of this user in the map's iteration order, or null; the tests
        // that call this make at most one order per user.
        for (MallApi.Order o : mall().orders.values()) {
            if (o.userId.equals(u.id)) {
                return o;
            }
        }
        return null;
    }

    private List<ShoppingCartBean> cart() {
        MallDatabase db = MallDatabase.getInstance(app);
        // The read link is opened before the query runs.
        db.openReadLink();
        return db.selectAllShopCar();
    }

    private Intent peekStarted(Class<? extends Activity> type) {
        // Peeks without consuming until the next started activity names the class;
        // getNextStartedActivity then takes it off the queue and returns it.
        idleUntil(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf((android.app.Application) app).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    /** The logged-in user's own call to the stand-in, as the app makes it; returns data as text. */
    private static String post(String path, String json) throws Exception {
        // The user is found by the app's current token, so the call is made as the logged-in user;
        // the reply's data field is returned as text.
        return postExpectingSuccess(server.userByToken(QwdApplication.token), path, json).get("data").getAsString();
    }
}
