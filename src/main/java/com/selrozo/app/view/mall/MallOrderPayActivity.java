/*
 * Shows the amount passed from the order screen and lists the payment options in orderPayValue as
 * a RadioGroup. The pay button asks MallOrderPayPresenter for payment data for orderId. When
 * orderPaySuccess fires, the returned order string goes to PayTask.payV2 on a new thread. The
 * result map is then posted back through mHandler with what set to SDK_PAY_FLAG. On the main
 * thread the handler checks the result status, and a successful payment clears the task stack and
 * opens MainActivity.
 */
package com.selrozo.app.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.MainActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.PayResultBean;
import com.selrozo.app.presenter.impl.mall.MallOrderPayPresenter;
import com.selrozo.app.presenter.mall.MallOrderPayContract;
import com.selrozo.app.utils.Utils;

import java.util.Map;

public class MallOrderPayActivity extends BaseActivity implements View.OnClickListener,
        MallOrderPayContract.IMallOrderPayView {
    private RadioGroup orderPay;
    /**
     * Each entry becomes one radio button; with the single entry here, the only option is shown
     * pre-checked and disabled.
     */
    private final Integer[] orderPayValue = {
            R.string.withdraw_Alipay
    };
    private String orderId;
    private MallOrderPayPresenter presenter;
    private Handler mHandler;
    /**
     * Message tag that mHandler looks for; orderPaySuccess sets the same value on the message it
     * sends.
     */
    private final Integer SDK_PAY_FLAG = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_order_pay);

        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        String price = bundle.getString("price");
        presenter = new MallOrderPayPresenter(this);

        View topBar = findViewById(R.id.top_bar);
        TextView title = topBar.findViewById(R.id.tob_bar_name);
        title.setText(R.string.order_pay);
        View pay_btn = findViewById(R.id.pay_btn);
        ImageView topLeftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        topLeftBtn.setOnClickListener(this);
        pay_btn.setOnClickListener(this);

        TextView money = findViewById(R.id.money);
        money.setText(String.format("￥%s", price));

        orderPay = findViewById(R.id.order_pay);

        for (int i = 0; i < orderPayValue.length; i++){
            View view = getOrderPay(i);
            orderPay.addView(view);
        }

        // Bound to the main Looper, so the toast and navigation run on the UI thread even though
        // payThread produces the result.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SDK_PAY_FLAG) {
                    // msg.obj carries the Map returned by payV2, so it is cast back before being
                    // wrapped in PayResultBean.
                    @SuppressWarnings("unchecked")
                    PayResultBean payResult = new PayResultBean((Map<String, String>) msg.obj);
                    /**
                     * 如果返回码为 9000  则 支付成功
                     */
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Utils.toastShow(MallOrderPayActivity.this, "支付成功");
                        Intent intent = new Intent(MallOrderPayActivity.this, MainActivity.class);
                        // 清空任务栈后打开主页
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }
        };
    }

    private View getOrderPay(int i) {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.pitch, orderPay, false);
        radioButton.setText(orderPayValue[i]);
        radioButton.setBackground(null);
        radioButton.setChecked(true);
        // setChecked runs before setEnabled(false), so the option shows as selected but the user
        // can't change it.
        radioButton.setEnabled(false);
        // The index doubles as the view id, giving ids 0 to length-1 inside the group.
        radioButton.setId(i);
        return radioButton;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
                // Only requests the payment order string; payment itself starts in orderPaySuccess
                // after the presenter replies.
                presenter.orderPay(orderId);
                break;
            case R.id.tob_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void orderPaySuccess(BaseBean bean) {
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        String orderInfo = bean.getData().toString();
        // payV2 blocks until the payment flow ends, so it runs on a separate thread instead of the
        // UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MallOrderPayActivity.this);
                /**
                 * 调用 payV2拉取订单 以同步触发方式进行支付
                 * orderInfo:  {支付宝参数}
                 * true:   是否显示 loading 页面
                 */
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map travels as msg.obj, and mHandler acts only on messages whose what
                // equals SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        //子线程启动
        Thread payThread =  new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void orderPayFail(BaseBean bean) {
        // Shows the failure payload's string form as the toast message.
        Utils.toastShow(this, bean.getData().toString());
    }
}
