/*
 * Builds one view per order: a status line and action button chosen by the order's status code, a
 * nested row for each goods item in the order, and the order total. Item rows are inflated into
 * the goods container and appended in list order. The action button carries the row position as
 * its tag and reports taps to a listener set through setOnClickListener.
 */
package com.selrozo.app.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.listener.OrderBtnOnClickListener;
import com.selrozo.app.bean.OrderBean;
import com.selrozo.app.bean.OrderResponseBean;
import com.selrozo.app.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<OrderResponseBean> list;
    /**
     * Must be set before the action button is tapped, because the shared handler calls it
     * directly.
     */
    private OrderBtnOnClickListener mClickListener;

    public OrderAdapter(Context context, List<OrderResponseBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnClickListener(OrderBtnOnClickListener orderBtnOnClickListener) {
        this.mClickListener = orderBtnOnClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the goods container starts empty and the loop
        // below adds each item exactly once.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.order, null);
        OrderResponseBean orderBean = list.get(position);

        TextView stateView = view.findViewById(R.id.mine_order_shop_state);
        LinearLayout goodsWrapView = view.findViewById(R.id.goods_wrap);
        TextView totalEndView = view.findViewById(R.id.mine_order_shop_total_end);
        TextView button = view.findViewById(R.id.mine_order_shop_button);

        // Statuses "1" and "3" keep the button and give it pay or take text, while "2" and "4"
        // hide it. Any other code leaves the state text and button as the layout defines them.
        switch (orderBean.getStatus()) {
            case "1":
                stateView.setText(R.string.mine_order_state_await_pay);
                button.setText(R.string.mine_order_state_pay);
                break;
            case "2":
                stateView.setText(R.string.mine_order_state_await_goods);
                button.setVisibility(View.GONE);
                break;
            case "3":
                stateView.setText(R.string.mine_order_state_await_take);
                button.setText(R.string.mine_order_state_take);
                break;
            case "4":
                stateView.setText(R.string.mine_order_state_succeed);
                button.setVisibility(View.GONE);
                break;
        }

        // Each item view is inflated with the container as parent but not attached, so it takes
        // the container's layout params and addView attaches it once.
        for (OrderBean goods : orderBean.getGoodsList()) {
            View goodsView = LayoutInflater.from(this.mContext).inflate(R.layout.order_goods, goodsWrapView, false);
            ImageView goodsImgView = goodsView.findViewById(R.id.mine_order_shop_img);
            TextView goodsTitleView = goodsView.findViewById(R.id.mine_order_shop_title);
            TextView goodsPriceView = goodsView.findViewById(R.id.mine_order_shop_price);
            TextView goodsNumberView = goodsView.findViewById(R.id.mine_order_shop_number);
            TextView goodsTotalView = goodsView.findViewById(R.id.mine_order_shop_total);
            TextView goodsSpecificationView = goodsView.findViewById(R.id.goods_specification);
            TextView goodsShopNameView = goodsView.findViewById(R.id.mine_order_shop_name);

            Utils.loadImg(this.mContext, goods.getGoodsImg(), goodsImgView);
            goodsTitleView.setText(goods.getGoodsName());

            goodsPriceView.setText(String.format("￥%s", goods.getGoodsPrice()));

            goodsNumberView.setText(String.format("x %s", goods.getNum()));

            // Price and quantity are decimal strings, e.g. price "12" and num "3" show "总价: 36",
            // price "12.50" and num "3" show "总价: 37.50".
            goodsTotalView.setText(String.format("总价: %s", new BigDecimal(goods.getGoodsPrice()).multiply(new BigDecimal(goods.getNum()))));

            goodsSpecificationView.setText(String.format("规格 %s", goods.getSpecificationStr()));

            goodsShopNameView.setText(goods.getShopName());

            goodsWrapView.addView(goodsView);
        }

        // The order total is taken from the order itself, not summed from the item totals shown
        // above it.
        totalEndView.setText(String.format("总价: %s", orderBean.getTotalPrice()));

        // The row position is kept as the button's tag so the handler knows which order was acted
        // on.
        button.setTag(position);
        button.setOnClickListener(mOnClickListener);

        return view;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer position set in getView. Only the action button id triggers
            // the callback.
            int tag = (int) view.getTag();
            switch (view.getId()) {
                case R.id.mine_order_shop_button:
                    mClickListener.btnClick(OrderAdapter.this, view, tag);
                    break;
            }
        }
    };
}
