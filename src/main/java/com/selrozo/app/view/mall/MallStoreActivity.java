/*
 * Shows one shop's avatar, name, deal count and goods images, then hands the chosen goods id back
 * to the screen that opened it. The shop id arrives as an intent extra. onCreate asks the
 * presenter for the whole goods listing, and the success callback picks the entry whose shop id
 * matches and fills a grid with one inflated cell per goods item. Tapping a cell ends the screen
 * with RESULT_OK and the goods id as a string extra.
 */
package com.selrozo.app.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.CommodityDetailsBean;
import com.selrozo.app.bean.MallBean;
import com.selrozo.app.presenter.impl.mall.MallPresenter;
import com.selrozo.app.presenter.mall.MallContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.List;

public class MallStoreActivity extends BaseActivity implements View.OnClickListener, MallContract.IMallView {

    private String shopId;
    private ImageView shopAvatar;
    private TextView shopName;
    private TextView shopDealNum;
    private GridLayout storeList;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mall_store);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding shopId, because getExtras is used without
        // a null check.
        this.shopId = bundle.getString("shopId");
        View view = findViewById(R.id.top_bar);
        TextView title = view.findViewById(R.id.tob_bar_name);
        title.setText(R.string.store_detail);
        ImageView backBtn = view.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        this.shopAvatar = findViewById(R.id.shop_icon);
        this.shopName = findViewById(R.id.shop_name);
        this.shopDealNum = findViewById(R.id.shop_deal_num);
        this.storeList = findViewById(R.id.store_list);

        MallPresenter mallPresenter = new MallPresenter(this);
        // The presenter fetches goods for every shop; narrowing to this shop happens in
        // getGoodsSuccess.
        mallPresenter.getGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void getGoodsSuccess(BaseBean res) {
        // The data is turned back into JSON and read again as a list of MallBean to get typed shop
        // entries.
        String data = GsonUtils.toJson(res.getData());
        List<MallBean> mallList = GsonUtils.toListBean(data, MallBean.class);
        for (final MallBean item : mallList) {
            // Each entry whose id equals the extra sets the header and appends its goods cells to
            // the grid.
            if (item.getShopId().equals(this.shopId)) {
                Utils.loadImg(this, item.getShopAvatar(), this.shopAvatar);
                this.shopName.setText(item.getShopName());
                this.shopDealNum.setText(item.getDealNum());
                for (int i = 0; i < item.getGoodsList().size(); i++) {
                    final CommodityDetailsBean commodityDetailsBean = item.getGoodsList().get(i);
                    // Inflated against the grid as parent but not attached, so the cell takes the
                    // grid's layout params and addView attaches it once.
                    View view = LayoutInflater.from(this).inflate(R.layout.store_list, this.storeList, false);
                    ImageView goodsImg = view.findViewById(R.id.mall_hot_list);
                    Utils.loadImg(this, commodityDetailsBean.getGoodsImg(), goodsImg);
                    this.storeList.addView(view);
                    view.setOnClickListener(v -> {
                        Intent intent = new Intent();
                        // The id goes back as a string extra named goodsId, and the screen closes
                        // at once.
                        intent.putExtra("goodsId", String.valueOf(commodityDetailsBean.getId()));
                        MallStoreActivity.this.setResult(RESULT_OK, intent);
                        MallStoreActivity.this.finish();
                    });
                }
            }
        }
    }

    @Override
    public void getGoodsFail(BaseBean res) {

    }
}
