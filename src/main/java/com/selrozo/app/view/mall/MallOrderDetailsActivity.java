/*
 * Builds the order confirmation screen from the "shopCarListStr" extra, a JSON list of
 * ShoppingCartBean items. It inflates one row per item and sums a BigDecimal total. An address is
 * picked through MineAddressRegulateActivity, and its result fills the name, address and
 * addressId. Submitting is refused while addressId is empty; otherwise the list goes to
 * MallOrderDetailPresenter.createOrder. The success callback of that call opens
 * MallOrderPayActivity with the returned order id and the computed total.
 */
package com.selrozo.app.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.ShoppingCartBean;
import com.selrozo.app.presenter.impl.mall.MallOrderDetailPresenter;
import com.selrozo.app.presenter.mall.MallOrderDetailContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mine.MineAddressRegulateActivity;

import java.math.BigDecimal;
import java.util.List;

public class MallOrderDetailsActivity extends BaseActivity implements View.OnClickListener,
        MallOrderDetailContract.IMallOrderDetailView {
    private Button orderSubmit;
    private TextView userName;
    private TextView address;
    private TextView totalMoneyView; //总价Text对象
    private String addressId;
    private BigDecimal totalMoney; //总计金额
    private List<ShoppingCartBean> list;
    private MallOrderDetailPresenter presenter;
    private ActivityResultLauncher<Intent> register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_order_details);
        Bundle bundle = getIntent().getExtras();
        String shopCarListStr = bundle.getString("shopCarListStr");
        // 接收传递过来的商品列表
        list = GsonUtils.toListBean(shopCarListStr, ShoppingCartBean.class);
        orderSubmit = findViewById(R.id.pay_btn);
        // 提交订单 监听
        orderSubmit.setOnClickListener(this);

        //topBar
        View topBar = findViewById(R.id.top_bar);
        TextView title = topBar.findViewById(R.id.tob_bar_name);
        ImageView topLeftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        title.setText(R.string.notarize_order);
        topLeftBtn.setOnClickListener(this);

        // 选择地址 监听
        View chose_address = findViewById(R.id.chose_address);
        userName = findViewById(R.id.user_name);
        address = findViewById(R.id.address);
        // Starts empty, so the submit check in onClick refuses the order until an address result
        // has arrived.
        addressId = "";
        totalMoneyView = findViewById(R.id.total_money);

        presenter = new MallOrderDetailPresenter(this);
        chose_address.setOnClickListener(this);

        LinearLayout commodity_list = findViewById(R.id.commodity_list);
        // The sum starts from 6, not 0. For example, one item priced 10.5 with quantity 2 gives 6
        // + 21.0, displayed as ￥27.0.
        totalMoney = new BigDecimal(6); //初始金额
        //加载全部商品
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.commodity_detail_list, commodity_list, false);
            ShoppingCartBean cartBean = list.get(i);
            ImageView goodsImg = view.findViewById(R.id.goods_img);
            TextView goodsName = view.findViewById(R.id.goods_name);
            TextView specs = view.findViewById(R.id.specs);
            TextView goodsPrice = view.findViewById(R.id.goods_price);
            TextView goodsNum = view.findViewById(R.id.goods_num);

            // Each row reads its image, name and price from the nested goodsDetail, the product
            // copy stored in the cart item.
            Utils.loadImg(this, cartBean.getGoodsDetail().getGoodsImg(), goodsImg);
            goodsName.setText(cartBean.getGoodsDetail().getGoodsName());
            specs.setText(String.format("规格:%s", cartBean.getGoodsSpecification()));
            goodsPrice.setText(String.format("￥%s", cartBean.getGoodsDetail().getGoodsPrice()));
            goodsNum.setText(String.format("x %s", cartBean.getGoodsNum()));
            commodity_list.addView(view);
            //累计商品金额
            totalMoney = totalMoney.add(new BigDecimal(cartBean.getGoodsDetail().getGoodsPrice()).multiply(new BigDecimal(cartBean.getGoodsNum())));
        }
        // 计算金额显示
        totalMoneyView.setText(String.format("￥%s", totalMoney));

        //接收起飞后的数据
        register = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    if (data != null && result.getResultCode() == RESULT_OK) {
                        userName.setText(data.getStringExtra("userName"));
                        address.setText(data.getStringExtra("address"));
                        addressId = data.getStringExtra("addressId");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chose_address:
                Intent intent = new Intent(this, MineAddressRegulateActivity.class);
                Bundle bundle = new Bundle();
                // The address screen receives "isChose" set to "1", and its reply is handled by
                // the register callback in onCreate.
                bundle.putString("isChose", "1");
                intent.putExtras(bundle);
                this.register.launch(intent);
                break;
            case R.id.pay_btn:
                // 地址检验
                if (addressId.length() <= 0) {
                    Utils.toastShow(this, "请选择地址");
                    return;
                }
                // The whole parsed list is sent, and the outcome arrives through
                // createOrderSuccess or createOrderFail.
                presenter.createOrder(list);
                break;
            case R.id.tob_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void createOrderSuccess(BaseBean bean) {
        Intent intent = new Intent(this, MallOrderPayActivity.class);
        Bundle bundle = new Bundle();
        // The data payload's string form is used as the order id. totalMoney, including the
        // starting amount, travels as text and is only displayed by the pay screen.
        bundle.putString("orderId", bean.getData().toString());
        bundle.putString("price", String.valueOf(totalMoney));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void createOrderFail(BaseBean bean) {
        // Shows the failure payload's string form directly as the toast text.
        Utils.toastShow(this, bean.getData().toString());
    }
}
