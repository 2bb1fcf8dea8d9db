/*
 * Shows one product, loaded from the local MallDatabase by the "goodId" extra, and builds
 * selectable spec chips from its comma-separated goodsSpecs. It also offers buy, cart and store
 * actions. commodityDetailsBean is the current product and lastSelect is the index of the chosen
 * spec; the add-to-cart and buy-now branches re-split goodsSpecs and read the entry at lastSelect.
 * Opening the store goes through the register launcher, and a RESULT_OK reply carrying "goodsId"
 * reloads the product, its list and its chips in place. Buy now hands a one-item ShoppingCartBean
 * list, as JSON, to MallOrderDetailsActivity.
 */
package com.selrozo.app.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mall.CommodityDetailsAdapter;
import com.selrozo.app.bean.CommodityDetailsBean;
import com.selrozo.app.bean.ShoppingCartBean;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MallCommodityDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button commodityBuy; //商品购买按钮
    private LinearLayout commodityStore; //商品店铺按钮
    private LinearLayout commodityCart; //商品购物车按钮
    private MallDatabase mallDatabase;
    private View select; //点击购买蒙层图层
    private CommodityDetailsBean commodityDetailsBean;
    /**
     * This is an index into the split goodsSpecs list and always matches the highlighted chip.
     * showSpecs resets it and the chip click listeners move it.
     */
    private int lastSelect = 0; //规格选中牌
    /**
     * Launches MallStoreActivity from onClick; its callback replaces the current product with the
     * one the store screen returns.
     */
    private ActivityResultLauncher<Intent> register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_commodity_detail);
        Bundle bundle = getIntent().getExtras();
        String goodId = bundle.getString("goodId");
        mallDatabase = MallDatabase.getInstance(getApplicationContext());
        // Both links are opened before the first selectGoodsById. The later query in the result
        // callback and insertShopCar in onClick reuse this same instance.
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();
        commodityDetailsBean = mallDatabase.selectGoodsById(goodId);

        commodityBuy = findViewById(R.id.commodity_buy);
        commodityStore = findViewById(R.id.commodity_store);
        commodityCart = findViewById(R.id.commodity_cart);
        select = findViewById(R.id.select);
        View close = findViewById(R.id.close);
        View add_car = findViewById(R.id.add_car);
        View buy_now = findViewById(R.id.buy_now);

        // 加载监听
        commodityBuy.setOnClickListener(this);
        commodityStore.setOnClickListener(this);
        commodityCart.setOnClickListener(this);
        close.setOnClickListener(this);
        add_car.setOnClickListener(this);
        buy_now.setOnClickListener(this);

        //topBar
        TextView title = findViewById(R.id.tob_bar_name);
        ImageView topLeftBtn = findViewById(R.id.tob_bar_left_btn);
        title.setText("商品详情");
        topLeftBtn.setOnClickListener(this);

        // The adapter shows a single-element list. The result callback clears and refills this
        // same list object, so notifyDataSetChanged picks up the new product.
        List<CommodityDetailsBean> commodityDetailsList = new ArrayList<>();
        commodityDetailsList.add(commodityDetailsBean);
        ListView commodity_details = findViewById(R.id.commodity_details);
        CommodityDetailsAdapter commodityDetailsAdapter = new CommodityDetailsAdapter(this, commodityDetailsList);
        commodity_details.setAdapter(commodityDetailsAdapter);

        // 加载商品规格
        GridLayout specification_details = findViewById(R.id.specification_details);
        showSpecs(specification_details);
        //接收起飞后的数据
        register = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Intent data = result.getData();
                // A null data Intent or any code other than RESULT_OK, for example after pressing
                // back in the store, leaves the current product unchanged.
                if (data != null && result.getResultCode() == RESULT_OK) {
                    String goodsId = data.getStringExtra("goodsId");
                    commodityDetailsBean = mallDatabase.selectGoodsById(goodsId);
                    commodityDetailsList.clear();
                    commodityDetailsList.add(commodityDetailsBean);
                    commodityDetailsAdapter.notifyDataSetChanged();
                    showSpecs(specification_details);
                }
            });
    }

    /**
     * Rebuilds the spec buttons of the current product; the first one is selected.
     */
    private void showSpecs(GridLayout specification_details) {
        // Clears the old chips and resets lastSelect first, so the index can't point past the new
        // spec list. For example, with the third of 3 specs chosen, switching to a 1-spec product
        // would otherwise leave lastSelect at 2.
        specification_details.removeAllViews();
        lastSelect = 0;
        //存放全部规格按钮组件
        List<TextView>  viewList= new ArrayList<>();
        // For goodsSpecs "S,M,L" this gives three chips; a value with no comma gives one chip.
        List<String> specification = new ArrayList<>(Arrays.asList(commodityDetailsBean.getGoodsSpecs().split(",")));

        for (int i = 0; i < specification.size(); i++) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.specification, specification_details, false);
            view.setText(specification.get(i));
            viewList.add(view);
            specification_details.addView(view);
            // Chip 0 is drawn selected to match the lastSelect = 0 reset above.
            if (i == 0) {
                view.setBackground(this.getDrawable(R.drawable.square_btn));
                view.setTextColor(this.getColor(R.color.white));
            }
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int finalI = i;
            // 规格按钮 监听事件
            view.setOnClickListener(v -> {
                // Tapping the chip that is already selected does nothing. Example with chips 0..2
                // and 0 selected, tapping 2: chip 2 gets square_btn with white text, chip 0 (found
                // in viewList at lastSelect) returns to radius6xp_white with black text, and
                // lastSelect becomes 2.
                if (lastSelect == finalI)
                    return;
                view.setBackground(this.getDrawable(R.drawable.square_btn));
                view.setTextColor(this.getColor(R.color.white));
                TextView lastSelectView = viewList.get(lastSelect);
                lastSelectView.setBackground(this.getDrawable(R.drawable.radius6xp_white));
                lastSelectView.setTextColor(this.getColor(R.color.black));
                lastSelect = finalI;
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commodity_buy: //点击购买按钮
                // Only reveals the overlay; the purchase itself is chosen inside it through
                // add_car or buy_now.
                select.setVisibility(View.VISIBLE);
                break;
            case R.id.commodity_store: // 点击商家按钮
                // 跳转商品店铺
                Intent intent = new Intent(this, MallStoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shopId", commodityDetailsBean.getShopId());
                intent.putExtras(bundle);
                // Launched through register rather than startActivity, so a product picked in the
                // store comes back to this screen.
                register.launch(intent);
                break;
            case R.id.commodity_cart: // 点击购物车按钮
                startActivity(new Intent(this, MallShoppingCartActivity.class));
                break;
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.close:
                select.setVisibility(View.GONE);
                break;
            case R.id.add_car:
                /**
                 * 添加商品到购物车
                 */
                ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
                // The quantity is fixed at 1, and the spec is the chip at lastSelect, read from a
                // fresh split of goodsSpecs.
                shoppingCartBean.setGoodsId(String.valueOf(commodityDetailsBean.getId()));
                shoppingCartBean.setGoodsNum("1");
                List<String> specList = new ArrayList<>(Arrays.asList(commodityDetailsBean.getGoodsSpecs().split(",")));
                shoppingCartBean.setGoodsSpecification(specList.get(lastSelect));
                shoppingCartBean.setGoodsDetail(commodityDetailsBean);
                mallDatabase.insertShopCar(shoppingCartBean);
                Utils.toastShow(this, "添加成功");
                break;
            case R.id.buy_now:
                // The overlay is hidden first, so it is closed when the user comes back to this
                // screen.
                select.setVisibility(View.GONE);
                Intent buyIntent = new Intent(this, MallOrderDetailsActivity.class);
                ShoppingCartBean shoppingCart = new ShoppingCartBean();
                shoppingCart.setGoodsId(String.valueOf(commodityDetailsBean.getId()));
                shoppingCart.setGoodsNum("1");
                // Builds the same item as add_car, but it is not stored. It is wrapped in a list
                // and passed as JSON under "shopCarListStr", the key MallOrderDetailsActivity
                // parses.
                shoppingCart.setGoodsSpecification(Arrays.asList(commodityDetailsBean.getGoodsSpecs().split(",")).get(lastSelect));
                shoppingCart.setGoodsDetail(commodityDetailsBean);
                Bundle extras = new Bundle();
                List<ShoppingCartBean> shopCarList =  new ArrayList<>();
                shopCarList.add(shoppingCart);
                extras.putString("shopCarListStr", GsonUtils.toJson(shopCarList));
                buyIntent.putExtras(extras);
                startActivity(buyIntent);
                break;
            default:
                break;
        }
    }
}
