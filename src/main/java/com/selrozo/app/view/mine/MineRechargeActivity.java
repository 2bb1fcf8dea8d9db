/*
 * Recharge screen. On create it asks the presenter for the recharge limit and shows it as a tip.
 * The recharge button checks the amount, disables itself and asks the presenter for an order. On
 * success the order string goes to Alipay PayTask.payV2 on a new thread. The result map is posted
 * with SDK_PAY_FLAG to a main-looper handler. Status "9000" toasts and publishes "changeBalance"
 * on LiveDataBus; any other status re-enables the button. The button also comes back on
 * rechargeFail, but stays disabled after a successful payment.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.PayResultBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.mine.MineRechargePresenter;
import com.selrozo.app.presenter.mine.MineRechargeContract;
import com.selrozo.app.utils.Utils;

import java.util.Map;

/**
 * 充值
 */
public class MineRechargeActivity extends BaseActivity implements View.OnClickListener, MineRechargeContract.IMineRechargeView {

    // 页面组件
    private Button rechargeBtn;
    private EditText rechargeInp;
    private TextView rechargeTip;

    private MineRechargePresenter presenter;

    // 充值选择分类
    private final Integer[] rechargeValue = {R.string.withdraw_Alipay, R.string.withdraw_Alipay};
    private RadioGroup rechargePitch;

    // Handler
    private Handler mHandler;

    /**
     * The what value that tags payment results; the handler compares against the same constant.
     */
    private final Integer SDK_PAY_FLAG = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_recharge);

        presenter = new MineRechargePresenter(this);
        // Asks for the recharge limit; the answer arrives in rechargeInfoSuccess, which writes it
        // into rechargeTip.
        presenter.rechargeInfo();

        // 设置顶部菜单栏
        View mainTopBar = findViewById(R.id.top_bar);
        TextView topBarTitle = mainTopBar.findViewById(R.id.tob_bar_name);
        topBarTitle.setText(R.string.mine_recharge);
        ImageView topBarLeftButton = mainTopBar.findViewById(R.id.tob_bar_left_btn);
        topBarLeftButton.setOnClickListener(this);

        // 充值输入框
        rechargeInp = findViewById(R.id.recharge_inp);

        // 充值提示
        rechargeTip = findViewById(R.id.recharge_tip);


        // 确定充值按钮
        rechargeBtn = findViewById(R.id.recharge_btn);
        rechargeBtn.setOnClickListener(this);

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is the Map returned by payV2. Only resultStatus "9000" counts as
                // success; any other status gives no toast and no balance update, and the button
                // comes back for another try.
                if (msg.what == SDK_PAY_FLAG) {
                    PayResultBean payResult = new PayResultBean((Map<String, String>) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.toastShow(MineRechargeActivity.this, "支付成功");
                        // 这里加一个liveDataBus通知主页面余额更新
                        LiveDataBus.get().with("changeBalance").setValue("changeBalance");
                    } else {
                        rechargeBtn.setEnabled(true);
                    }
                }
            }
        };
    }

    // 添加View
    private View getMinePitch(int index) {
        // Inflates the pitch layout as a RadioButton, passing rechargePitch only for layout params
        // without attaching. The index picks the label and becomes the id, so it must be 0 or 1.
        RadioButton tab = (RadioButton) LayoutInflater.from(this).inflate(R.layout.pitch, rechargePitch, false);

        tab.setText(rechargeValue[index]);
        tab.setId(index);

        return tab;
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.recharge_btn:
                // 验证金额的正确性
                String inputPrice = rechargeInp.getText().toString().trim();
                // An empty amount, one that is no number, or one that is zero or below, is ignored
                // with no message.
                if (inputPrice.length() <= 0 || Utils.parseMoney(inputPrice) <= 0) return;
                // 点了按钮后就禁用这个点击
                rechargeBtn.setEnabled(false);

                // The answer arrives in rechargeSuccess or rechargeFail; the button stays disabled
                // until one of them runs.
                presenter.recharge(rechargeInp.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void rechargeInfoSuccess(BaseBean bean) {
        // The limit is shown exactly as the server's data value.
        rechargeTip.setText("1:最大充值金额为" + bean.getData().toString() + "元");
    }

    @Override
    public void rechargeInfoFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
    }

    @Override
    public void rechargeSuccess(BaseBean bean) {
        // 获取充值信息
        String orderInfo = bean.getData().toString();
        // payV2 blocks until the payment flow ends, so it runs on its own thread and hands its
        // result to the main thread through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MineRechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo,true);

                // obj carries the raw result Map, which the handler casts back before wrapping it
                // in PayResultBean.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void rechargeFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
        // Brings the button back so the user can try again after a failed order request.
        rechargeBtn.setEnabled(true);
    }
}
