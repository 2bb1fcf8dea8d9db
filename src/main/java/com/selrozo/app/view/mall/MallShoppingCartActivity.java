/*
 * Shows the cart rows stored in the local mall database and lets the user tick rows one at a time
 * or all at once, change quantities, and open the order screen with the ticked rows. The full row
 * list backs the adapter. A second list holds the same bean objects that are ticked. Each handler
 * keeps the two lists, each bean's "1"/"0" tick flag and the select-all icon in step, then
 * recomputes the total and refreshes the adapter. Quantity changes are passed to the database as
 * they happen, and a quantity that would reach zero deletes the row.
 */
package com.selrozo.app.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mall.ShoppingCartAdapter;
import com.selrozo.app.adapter.mall.listener.ShopCarOnClickListener;
import com.selrozo.app.bean.ShoppingCartBean;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the back, select-all and checkout views, and as the
 * adapter's listener for each row's plus, minus and tick controls.
 */
public class MallShoppingCartActivity extends BaseActivity implements
        View.OnClickListener, ShopCarOnClickListener {
    private Button cartClose;
    private ShoppingCartAdapter adapter;
    /**
     * Every row shown in the list view; the adapter is built on this same list object, so changes
     * to it appear once the adapter is notified.
     */
    private List<ShoppingCartBean> list;
    /**
     * The ticked subset, holding the same bean objects as list, so equal sizes mean every row is
     * ticked.
     */
    private List<ShoppingCartBean> choseList;
    private View allChose;
    private TextView priceView;
    private ImageView shoppingIcon;
    private MallDatabase mallDatabase;
    /**
     * Text of the ticked rows' total, shown behind the ￥ sign.
     */
    private String totalPrice;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mall_shopping_cart);
        //获取数据库操作权
        mallDatabase = MallDatabase.getInstance(getApplicationContext());
        // Both links are opened before the cart rows are read and before any handler writes
        // quantities back.
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();

        cartClose = findViewById(R.id.cart_close);
        cartClose.setOnClickListener(this);
        View view = findViewById(R.id.top_bar);
        TextView title = view.findViewById(R.id.tob_bar_name);
        title.setText(R.string.shopping_cart);
        ImageView backBtn = view.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        allChose = findViewById(R.id.all_chose);
        shoppingIcon = findViewById(R.id.shopping_icon);
        priceView = findViewById(R.id.price);
        // Nothing is ticked at start, so the label begins at ￥0.
        totalPrice = "0";
        priceView.setText(String.format("￥%s", totalPrice));
        list = new ArrayList<>();
        choseList = new ArrayList<>();
        // Stored cart rows fill the list that backs the adapter created just below.
        list.addAll(mallDatabase.selectAllShopCar());
        ListView shoppingCartList = findViewById(R.id.shopping_cart_list);
        adapter = new ShoppingCartAdapter(this, list);
        shoppingCartList.setAdapter(adapter);
        adapter.setOnClickListener(this);
        allChose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.all_chose:
                // When every row is already ticked, the button clears all ticks; otherwise it
                // ticks every row. For example, with 3 rows and 1 ticked, the ticked list is
                // cleared and all 3 are added again, so no bean appears twice.
                if (choseList.size() == list.size()) {
                    choseList.clear();
                    for (ShoppingCartBean shoppingCartBean : list) {
                        shoppingCartBean.setIsChose("0");
                    }
                    shoppingIcon.setImageResource(R.drawable.address_off);
                } else {
                    if (choseList.size() > 0) {
                        choseList.clear();
                    }
                    for (ShoppingCartBean shoppingCartBean : list) {
                        shoppingCartBean.setIsChose("1");
                        choseList.add(shoppingCartBean);
                    }
                    shoppingIcon.setImageResource(R.drawable.address_on);
                }
                calcAllPrice();
                adapter.notifyDataSetChanged();
                break;
            case R.id.cart_close:
                // Checkout needs at least one ticked row; the ticked beans, with their current
                // quantities, go to the order screen as JSON under the key shopCarListStr.
                if (choseList.size() > 0) {
                    Intent intent = new Intent(this, MallOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("shopCarListStr", GsonUtils.toJson(choseList));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Utils.toastShow(this, "请选择商品");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addNum(BaseAdapter adapter, View v, int position) {
        // The position indexes the full list, in the order the adapter shows it.
        ShoppingCartBean goods = list.get(position);
        // The quantity is stored as text, so it is parsed, raised by one and written back as text;
        // for example "2" becomes "3".
        goods.setGoodsNum(String.valueOf(Integer.parseInt(goods.getGoodsNum()) + 1));
        adapter.notifyDataSetChanged();
        //数量改变后，同步更新
        if (choseList.contains(goods)) {
            // Matches ticked entries by id and copies the new quantity to each one with that id.
            for (ShoppingCartBean shoppingCartBean : choseList) {
                if (shoppingCartBean.get_id() == goods.get_id()) {
                    shoppingCartBean.setGoodsNum(goods.getGoodsNum());
                }
            }
        }
        //数量改变后，同步更新数据库数据
        mallDatabase.updateShoppingCart(goods);
        // Recomputed after every change, since a ticked row's quantity feeds the total.
        calcAllPrice();
    }

    @Override
    public void subNum(BaseAdapter adapter, View v, int position) {
        ShoppingCartBean goods = list.get(position);
        // For example, a quantity of "1" gives 0, which removes the row rather than showing zero.
        Integer num = Integer.parseInt(goods.getGoodsNum()) - 1;
        if (num <= 0) {
            // The bean leaves the full list, the ticked list if it was ticked, and the database,
            // so the ticked list keeps no row that the list view no longer has.
            list.remove(goods);
            if (goods.getIsChose().equals("1")) {
                choseList.remove(goods);
            }
            //数量改变后，同步更新数据库数据
            mallDatabase.deleteShoppingCart(goods);
            // With no rows left, the select-all icon is reset to off; with every remaining row
            // ticked, it is on.
            if (list.size() == 0) {
                shoppingIcon.setImageResource(R.drawable.address_off);
            } else if (choseList.size() == list.size()) {
                shoppingIcon.setImageResource(R.drawable.address_on);
            }
        } else {
            goods.setGoodsNum(String.valueOf(num));
            //数量改变后，同步更新
            if (choseList.contains(goods)) {
                for (ShoppingCartBean shoppingCartBean : choseList) {
                    if (shoppingCartBean.get_id() == goods.get_id()) {
                        shoppingCartBean.setGoodsNum(goods.getGoodsNum());
                    }
                }
            }
            //数量改变后，同步更新数据库数据
            mallDatabase.updateShoppingCart(goods);
        }
        calcAllPrice();
        // The adapter is refreshed after the removal, so a deleted row drops out of the list view.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void chose(BaseAdapter adapter, View v, int position) {
        ShoppingCartBean shoppingCartBean = list.get(position);
        // Toggles the row's tick. The icon goes off only if every row was ticked before this
        // untick, and on only when this tick completes the set. For example, with 4 rows and 3
        // ticked, ticking the fourth makes the sizes equal and turns the icon on.
        if (shoppingCartBean.getIsChose().equals("1")) {
            shoppingCartBean.setIsChose("0");
            // Checked before the removal, while the sizes still match.
            if (choseList.size() == list.size()) {
                shoppingIcon.setImageResource(R.drawable.address_off);
            }
            choseList.remove(shoppingCartBean);
        } else {
            shoppingCartBean.setIsChose("1");
            choseList.add(shoppingCartBean);
            if (choseList.size() == list.size()) {
                shoppingIcon.setImageResource(R.drawable.address_on);
            }
        }
        calcAllPrice();
        adapter.notifyDataSetChanged();
    }

    /**
     * 计算总金额
     */
    public void calcAllPrice() {
        // Sum of quantity times unit price over ticked rows. For example, 2 × 15 + 1 × 30.50 =
        // 60.50. The price may have a fractional part. An empty selection shows "￥0".
        BigDecimal res = BigDecimal.ZERO;
        if (choseList.size() > 0) {
            for (ShoppingCartBean shoppingCartBean : choseList) {
                // Building BigDecimal values from the quantity and price strings keeps the decimal
                // digits exact, so no floating-point rounding enters the total.
                res = res.add(new BigDecimal(shoppingCartBean.getGoodsNum()).multiply(new BigDecimal(shoppingCartBean.getGoodsDetail().getGoodsPrice())));
            }
        }
        totalPrice = String.valueOf(res);
        priceView.setText(String.format("￥%s", totalPrice));
    }
}
