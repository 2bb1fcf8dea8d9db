/*
 * Runs a bank-card recharge confirmed by an SMS code. On start, two requests go out, one for the
 * bound card, shown masked, and one for the maximum recharge amount. The send-code button needs an
 * amount, starts a 60-second countdown on a background thread and requests a code. A successful
 * code request stores a requestNo and enables the confirm button. Confirm sends the requestNo with
 * the typed code, and success broadcasts "changeBalance" and closes the screen. The countdown
 * value is shared between the timer thread and the main thread, which reads it in the handler and
 * click checks.
 */
package com.selrozo.app.view.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.requestNoBean;
import com.selrozo.app.bean.withdrawInfoBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.mine.MineBankRechargePresenter;
import com.selrozo.app.presenter.impl.mine.MineYsConfirmRechargePresenter;
import com.selrozo.app.presenter.impl.mine.MineYsRechargePresenter;
import com.selrozo.app.presenter.impl.mine.MineYsWithdrawInfoPresenter;
import com.selrozo.app.presenter.mine.MineBankRechargeContract;
import com.selrozo.app.presenter.mine.MineYsConfirmRechargeContract;
import com.selrozo.app.presenter.mine.MineYsRechargeContract;
import com.selrozo.app.presenter.mine.MineYsWithdrawInfoContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mine.MineThirdBankActivity;

public class MineBankRechargeActivity extends BaseActivity implements View.OnClickListener,
        MineBankRechargeContract.IMineBankRechargeView,
        MineYsRechargeContract.IMineYsRechargeView,
        MineYsConfirmRechargeContract.IMineYsConfirmRechargeView,
        MineYsWithdrawInfoContract.IMineYsWithdrawInfoView {

    private MineBankRechargePresenter presenter;
    private EditText rechargeInp;
    private TextView rechargeTip;
    private RadioGroup rechargePitch;
    private Button rechargeBtn; //确认充值
    private TextView bankCard;
    private EditText verificationCodeInput; //短信验证码输入框
    private TextView sendVerificationBtn;  //短信验证码发送按钮
    private MineYsRechargePresenter rechargePresenter;
    private MineYsConfirmRechargePresenter confirmRechargePresenter;
    private MineYsWithdrawInfoPresenter withdrawInfoPresenter;
    private String requestNo;
    /**
     * getMinePitch reads labels from this array by index, so valid indexes are 0 and 1.
     */
    private final Integer[] rechargeValue = new Integer[]{R.string.withdraw_Alipay, R.string.withdraw_Alipay};

    /**
     * Bound to the main looper so the countdown thread's messages update the button on the UI
     * thread.
     */
    private Handler handler;
    //发送倒计时
    private volatile int sendTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_recharge);
        presenter = new MineBankRechargePresenter(this);
        withdrawInfoPresenter = new MineYsWithdrawInfoPresenter(this);
        withdrawInfoPresenter.ysWithdrawInfo();
        presenter.rechargeInfo();
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_recharge);
        ImageView leftButton = topBar.findViewById(R.id.tob_bar_left_btn);
        leftButton.setOnClickListener(this);
        bankCard = findViewById(R.id.recharge_bank_card);
        rechargeInp = findViewById(R.id.recharge_inp);
        rechargeTip = findViewById(R.id.recharge_tip);
        rechargeBtn = findViewById(R.id.confirm_recharge);
        verificationCodeInput = findViewById(R.id.verificationCodeInput);
        sendVerificationBtn = findViewById(R.id.send_verification_btn);
        rechargePresenter = new MineYsRechargePresenter(this);
        confirmRechargePresenter = new MineYsConfirmRechargePresenter(this);

        // Confirm stays disabled until ysRechargeSuccess has supplied a requestNo.
        rechargeBtn.setEnabled(false);
        rechargeBtn.setOnClickListener(this);
        sendVerificationBtn.setOnClickListener(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message code 5 is the countdown tick. After a tap the button already shows 60.
                // The thread sends ticks at 59, 58 and so on, and the tick sent at 0 restores the
                // label and the red color.
                if (msg.what == 5) {
                    if (sendTime > 0) {
                        sendVerificationBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                    } else {
                        sendVerificationBtn.setText(R.string.mine_verif_value_button);
                        sendVerificationBtn.setTextColor(getColor(R.color.red_text_color));
                    }
                }
            }
        };
    }


    private View getMinePitch(int index) {
        RadioButton rechargePitch = (RadioButton) LayoutInflater.from(this).inflate(R.layout.pitch,
                this.rechargePitch, false);
        rechargePitch.setText(rechargeValue[index]);
        // The index doubles as the view id, so a checked id maps back to rechargeValue.
        rechargePitch.setId(index);
        return rechargePitch;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.send_verification_btn:
                // Trimming makes an amount of only spaces count as empty.
                if (rechargeInp.getText().toString().trim().length() <= 0) {
                    Utils.toastShow(this, "请输入充值金额");
                    return;
                }
                // Taps during the countdown are ignored, so only one timer thread and one code
                // request run per 60 seconds.
                if (sendTime > 0) {
                    return;
                }
                // sendTime is set before timer() starts the thread, so its loop sees a positive
                // value on its first check.
                sendTime = 60;
                timer();
                sendVerificationBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                sendVerificationBtn.setTextColor(getColor(R.color.second_text_color));
                rechargePresenter.ysRecharge(rechargeInp.getText().toString());
                break;
            case R.id.confirm_recharge:
                if (verificationCodeInput.getText().toString().length() <= 0) {
                    Utils.toastShow(this, "请输入验证码");
                    return;
                }
                // requestNo is the value stored by ysRechargeSuccess. The button is then disabled
                // and greyed to block repeat submits until a failure re-enables it.
                confirmRechargePresenter.ysConfirmRecharge(requestNo, verificationCodeInput.getText().toString());
                rechargeBtn.setEnabled(false);
                rechargeBtn.setBackgroundResource(R.drawable.corner_second_gray);
                break;
        }
    }

    // 在新线程中每秒递减倒计时并通知主线程的handler
    public void timer() {
        // 首先是定义一个线程类
        Runnable runnable = () -> {
            // The loop also ends when onDestroy sets sendTime to 0. An interrupt is only logged,
            // and the loop carries on.
            while (sendTime > 0) {
                sendTime--;
                Message message = new Message();
                message.what = 5;
                // Each tick posts a new message with code 5 to the main-thread handler.
                handler.sendMessage(message);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // 开启这个线程
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void rechargeInfoSuccess(BaseBean bean) {
        // The response data is shown as the maximum recharge amount.
        rechargeTip.setText("1:最大充值金额为" + bean.getData().toString() + "元");
    }

    @Override
    public void rechargeInfoFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
    }

    @Override
    public void rechargeSuccess(BaseBean bean) {
        // Only code 200 opens the bank page with the returned URL; any other code leaves the
        // screen unchanged.
        if (bean.getCode() == 200) {
            Intent intent = new Intent(this, MineThirdBankActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", bean.getData().toString());
            intent.putExtras(bundle);
            startActivity(intent);
            rechargeBtn.setEnabled(true);
        }

    }

    @Override
    public void rechargeFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
        rechargeBtn.setEnabled(true);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void ysRechargeSuccess(BaseBean bean) {
        Utils.toastShow(this, "验证码获取成功！");
        // The data is round-tripped through JSON into a requestNoBean to get the id that confirm
        // needs.
        requestNoBean requestNoBean = GsonUtils.toBean(GsonUtils.toJson(bean.getData()), requestNoBean.class);
        requestNo = requestNoBean.getRequestNo();
        rechargeBtn.setEnabled(true);
        // Restores the active background that the confirm click swapped for grey.
        rechargeBtn.setBackgroundResource(R.drawable.corner_second);
    }

    @Override
    public void ysRechargeFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
    }

    @Override
    public void ysConfirmRechargeSuccess(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
        // Observers of "changeBalance" are notified before the screen closes.
        LiveDataBus.get().with("changeBalance").setValue("changeBalance");
        finish();
    }

    @Override
    public void ysConfirmRechargeFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
        // Another try, with a corrected code, is possible.
        rechargeBtn.setEnabled(true);
    }

    @Override
    public void ysWithdrawInfoSuccess(BaseBean bean) {
        withdrawInfoBean info = GsonUtils.toBean(GsonUtils.toJson(bean.getData()), withdrawInfoBean.class);
        String bankNo = info.getBankNo();
        // The card number needs at least four characters. For example, "6222021234567890" is shown
        // as "6222****7890".
        String bankNoStart = bankNo.substring(0, 4);
        String bankNoEnd = bankNo.substring(bankNo.length() - 4);
        bankCard.setText(bankNoStart + "****" + bankNoEnd);
    }

    @Override
    public void ysWithdrawInfoFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread and drops its pending ticks, so neither outlives the screen.
        sendTime = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
