/*
 * Shows the user's orders under four tabs and lets them pay or confirm receipt. One fetch fills
 * allList; the selected tab's index is also used as the status filter, so tab 1 shows status "1",
 * and the filtered rows go into list, which the adapter displays. Paying runs the Alipay PayTask
 * on a background thread and posts its result map to mHandler; a "9000" result status triggers a
 * fresh fetch. Confirming receipt calls changeOrder, and its success also refetches, so the lists
 * always come from the server.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.OrderAdapter;
import com.selrozo.app.adapter.mine.listener.OrderBtnOnClickListener;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.OrderResponseBean;
import com.selrozo.app.bean.PayResultBean;
import com.selrozo.app.presenter.impl.mine.MineOrderPresenter;
import com.selrozo.app.presenter.mine.MineOrderContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineOrderActivity extends BaseActivity implements View.OnClickListener, MineOrderContract.IMineOrderView, OrderBtnOnClickListener {
    private OrderAdapter adapter;
    /**
     * Index of the highlighted tab (0 all, 1 to pay, 2 to ship, 3 to receive). The filter compares
     * it, as a string, with each order's status.
     */
    private int selectedIndex = 0;
    private LinearLayout mineOrderTop;
    /**
     * allList holds every fetched order; list is the filtered subset. The adapter keeps a
     * reference to list, so it is only ever cleared and refilled, never replaced.
     */
    private List<OrderResponseBean> allList, list;
    private MineOrderPresenter presenter;
    private Handler mHandler;
    /**
     * The message "what" that marks a payment result sent from the pay thread to mHandler.
     */
    private final Integer SDK_PAY_FLAG = 667;

    // 订单类型标签
    private final List<TextView> mineOrderList = new ArrayList<TextView>();
    // 全部, 待支付, 待发货, 待收货
    private final Integer[] mineOrder = new Integer[]{
            R.string.mine_order_my_all, R.string.mine_order_my_pay, R.string.mine_order_my_goods,
            R.string.mine_order_my_take,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_order);
        View TopBar = findViewById(R.id.top_bar);
        TextView mineOrderTitle = TopBar.findViewById(R.id.tob_bar_name);
        mineOrderTitle.setText(R.string.mine_order_my);
        ImageView mineOrderReturnBtn = TopBar.findViewById(R.id.tob_bar_left_btn);
        mineOrderReturnBtn.setOnClickListener(this);
        mineOrderTop = findViewById(R.id.mine_order_top);
        // Each tab view is added to the layout and also to mineOrderList at the same index, so a
        // tab can later be looked up by selectedIndex to un-highlight it.
        for (int i = 0; i < mineOrder.length; i++) {
            TextView item = getOrderTopItem(i);
            mineOrderTop.addView(item);
            mineOrderList.add(item);
        }
        allList = new ArrayList<>();
        list = new ArrayList<>();
        ListView listView = findViewById(R.id.mine_order);
        listView.setAdapter(adapter = new OrderAdapter(this, list));
        adapter.setOnClickListener(this);
        presenter = new MineOrderPresenter(this); //获取订单
        presenter.getOrder();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == SDK_PAY_FLAG) {
                    PayResultBean bean = new PayResultBean((Map<String, String>) msg.obj);
                    // Only result status "9000" is treated as success, giving a toast and a
                    // refetch; any other status is ignored without feedback.
                    if (TextUtils.equals(bean.getResultStatus(), "9000")) {
                        Utils.toastShow(MineOrderActivity.this, "支付成功");
                        presenter.getOrder();
                    }
                }
            }
        };
    }

    private TextView getOrderTopItem(int index) {
        TextView itemView = (TextView) LayoutInflater.from(this).inflate(R.layout.order_state, mineOrderTop, false);
        TextView state = itemView.findViewById(R.id.mine_order_top_state);
        state.setText(mineOrder[index]);
        // Tab 2 is centred and tab 3 end-aligned; tabs 0 and 1 keep the layout's gravity, which
        // spreads the row across the width.
        if (index == 2) {
            state.setGravity(Gravity.CENTER);
        } else if (index == 3) {
            state.setGravity(Gravity.END);
        }
        // Only the tab that starts selected is set to 20sp black here; the rest keep the layout's
        // style until they are tapped.
        if (selectedIndex == index) {
            state.setTextSize(20);
            state.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        // Tapping the current tab does nothing. Otherwise the new tab gets 20sp black, the old one
        // returns to 18sp gray, and list is rebuilt from allList without a network call. For
        // example, tab 2 keeps only orders whose status is "2".
        itemView.setOnClickListener(view -> {
            if (index != selectedIndex) {
                state.setTextSize(20);
                state.setTextColor(ContextCompat.getColor(this, R.color.black));
                // mineOrderList, 全部, 待支付, 待发货, 待收货
                TextView stateItem = mineOrderList.get(selectedIndex);
                stateItem.setTextSize(18);
                stateItem.setTextColor(ContextCompat.getColor(this, R.color.second_text_color));
                selectedIndex = index;
                list.clear();
                if (index == 0) {
                    list.addAll(allList);
                } else {
                    for (OrderResponseBean bean : allList) {
                        String status = bean.getStatus();
                        if (status.equals(String.valueOf(index))) {
                            list.add(bean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        return itemView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tob_bar_left_btn) finish();
    }

    @Override
    public void getOrderSuccess(BaseBean baseBean) {
        // Both lists are rebuilt on every fetch; list keeps the selected tab's filter.
        allList.clear();
        list.clear();
        // data is turned back into JSON and parsed as a list of OrderResponseBean.
        allList.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), OrderResponseBean.class));
        for (OrderResponseBean bean : allList) {
            // Reapplies the current tab's filter, so a refetch after paying or confirming keeps
            // the user on the same tab.
            if (selectedIndex == 0 || bean.getStatus().equals(String.valueOf(selectedIndex))) {
                list.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getOrderFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void orderPaySuccess(BaseBean baseBean) {
        String orderInfo = baseBean.getData().toString();
        // payV2 blocks until the payment flow finishes, so it runs on its own thread. Its result
        // map travels back in a Message, and the UI reacts on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(MineOrderActivity.this).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void orderPayFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void changeOrderSuccess(BaseBean baseBean) {
        presenter.getOrder();
    }

    @Override
    public void changeOrderFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void btnClick(BaseAdapter adapter, View view, int position) {
        // position indexes the filtered list the adapter shows, so it matches the tapped row on
        // any tab.
        OrderResponseBean bean = list.get(position);
        // status  1 待支付  2 待发货  3 待收货
        if (bean.getStatus().equals("1")) presenter.orderPay(String.valueOf(bean.getId()));
        if (bean.getStatus().equals("3")) presenter.changeOrder("2", String.valueOf(bean.getId()));
    }
}
