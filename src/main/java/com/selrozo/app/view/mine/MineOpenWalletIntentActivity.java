/*
 * Runs the screen for opening the withdrawal service. On creation it asks the withdrawal-info
 * presenter for the user's details and fills four read-only fields from the reply. Tapping the
 * send button starts a 60-second countdown on a background thread and asks the register presenter
 * to send a verification code. A successful send stores requestNo and authSn and enables the
 * finish button. Finishing passes that pair with the typed code to the confirm presenter, and the
 * screen closes once that succeeds. The countdown thread and the main thread share sendTime; the
 * thread posts what == 5 messages to the main-looper handler, which repaints the button.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.requestNoBean;
import com.selrozo.app.bean.withdrawInfoBean;
import com.selrozo.app.presenter.impl.mine.MineYsConfirmWithdrawRegisterPresenter;
import com.selrozo.app.presenter.impl.mine.MineYsWithdrawInfoPresenter;
import com.selrozo.app.presenter.impl.mine.MineYsWithdrawRegisterPresenter;
import com.selrozo.app.presenter.mine.MineYsConfirmWithdrawRegisterContract;
import com.selrozo.app.presenter.mine.MineYsWithdrawInfoContract;
import com.selrozo.app.presenter.mine.MineYsWithdrawRegisterContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

// 开通提现业务
public class MineOpenWalletIntentActivity extends AppCompatActivity implements
        View.OnClickListener, MineYsWithdrawInfoContract.IMineYsWithdrawInfoView,
        MineYsWithdrawRegisterContract.IMineYsWithdrawRegisterView, MineYsConfirmWithdrawRegisterContract.IMineYsConfirmWithdrawRegisterView {
    private LinearLayout openWallet;
    private EditText nameInput, idCardInput, phoneInput, bankCardInput, verificationCodeInput;
    private TextView sendVerificationCodeBtn;
    private Button finishBtn;
    /**
     * Seconds left on the resend countdown; 0 means no countdown is running. It is written by the
     * click handler, the countdown thread and onDestroy, so it is volatile and each thread sees
     * the latest value.
     */
    private volatile int sendTime = 0;
    /**
     * Bound to the main looper, so the button text changes posted from the countdown thread run on
     * the UI thread.
     */
    private Handler handler;
    private MineYsWithdrawInfoPresenter withdrawInfoPresenter;
    private MineYsWithdrawRegisterPresenter withdrawRegisterPresenter;
    private MineYsConfirmWithdrawRegisterPresenter confirmWithdrawRegisterPresenter;
    private String TAG = "mfDebug";
    /**
     * The first four are copied from the withdrawal-info reply and only shown. requestNo and
     * authSn come from the latest successful send and stay null until one arrives.
     */
    private String name, phone, bankNo, idCardNo, authSn, requestNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_open_wallet_intent);
        View TopBar = findViewById(R.id.top_bar);
        TextView open_wallet_title = TopBar.findViewById(R.id.tob_bar_name);
        open_wallet_title.setText(R.string.mine_open_withdrawal);
        ImageView openWalletReturnBtn = TopBar.findViewById(R.id.tob_bar_left_btn);
        openWalletReturnBtn.setOnClickListener(this);
        // Each presenter is built with this activity as its view, so its results return through
        // the matching ys...Success or ys...Fail callback below.
        withdrawInfoPresenter = new MineYsWithdrawInfoPresenter(this);
//        获取提现详情
        withdrawInfoPresenter.ysWithdrawInfo();

//        发送验证码
        withdrawRegisterPresenter = new MineYsWithdrawRegisterPresenter(this);
//        确认绑定
        confirmWithdrawRegisterPresenter = new MineYsConfirmWithdrawRegisterPresenter(this);

        openWallet = findViewById(R.id.open_wallet);

        nameInput = findViewById(R.id.wallet_name_input);
        // Name, ID card, phone and bank card are filled from the server and cannot be focused, so
        // the user cannot edit them; only the verification code field is editable.
        nameInput.setFocusable(false);
        nameInput.setFocusableInTouchMode(false);

        idCardInput = findViewById(R.id.wallet_idCard_input);
        idCardInput.setFocusable(false);
        idCardInput.setFocusableInTouchMode(false);

        phoneInput = findViewById(R.id.wallet_phoneNum_input);
        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);

        bankCardInput = findViewById(R.id.wallet_bank_card_id);
        bankCardInput.setFocusable(false);
        bankCardInput.setFocusableInTouchMode(false);

        verificationCodeInput = findViewById(R.id.wallet_verificationCode_input);
        sendVerificationCodeBtn = findViewById(R.id.wallet_send_verification_Btn); //发送验证码
        finishBtn = findViewById(R.id.finish_btn);
        // Confirming needs the requestNo and authSn from a successful send, so finishBtn stays
        // disabled until ysWithdrawRegisterSuccess enables it.
        finishBtn.setEnabled(false); //默认不能点击完成
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Each tick shows the remaining seconds in the verification_text format. When the
                // count reaches 0, the original label returns in red, which marks the button as
                // tappable again.
                if (msg.what == 5) {
                    if (sendTime > 0) {
                        sendVerificationCodeBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                    } else {
                        sendVerificationCodeBtn.setText(R.string.mine_verif_value_button);
                        sendVerificationCodeBtn.setTextColor(getColor(R.color.red_text_color));
                    }
                }
            }
        };

        sendVerificationCodeBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
//                返回
                finish();
                break;
            case R.id.wallet_send_verification_Btn:
                // While a countdown is running (sendTime > 0), taps are ignored, so only one code
                // request and one countdown thread run at a time.
                if (sendTime > 0) break;
                else {
                    // sendTime is set before timer() starts the thread; if it were still 0, the
                    // thread's loop would exit at once and no ticks would be posted.
                    sendTime = 60;
                    timer();
                    sendVerificationCodeBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                    sendVerificationCodeBtn.setTextColor(getColor(R.color.second_text_color));
                    //                发送验证码
                    withdrawRegisterPresenter.ysWithdrawRegister();
                    // A new send disables and greys finishBtn again. Confirming then waits for the
                    // requestNo/authSn pair from this send.
                    finishBtn.setEnabled(false);
                    finishBtn.setBackgroundResource(R.drawable.corner_second_gray);
                }
                break;
            case R.id.finish_btn:
//                确认绑定
                if (verificationCodeInput.getText().toString().length() <= 0) {
                    Utils.toastShow(this, "请输入正确的验证码!");
                } else {
                    // Sends the requestNo and authSn saved by the last successful send, together
                    // with the typed code. The only local check is that the code is not empty.
                    confirmWithdrawRegisterPresenter.ysConfirmWithdrawRegister(requestNo, authSn, verificationCodeInput.getText().toString());
                }
                break;
        }
    }

    //验证码倒计时
    public void timer() {
        // Each loop pass lowers sendTime by one, posts a what == 5 tick, then sleeps one second.
        // Starting from 60, the thread posts 59, 58, … 0 over about 60 seconds. It exits once
        // sendTime is 0, including when onDestroy sets it to 0 early.
        new Thread(() -> {
            while (true) {
                if (sendTime > 0) {
                    sendTime -= 1;
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else break;
            }
        }).start();
    }

    @Override
    public void ysWithdrawInfoSuccess(BaseBean baseBean) {
        Log.d(TAG, "获取提现详情 ");
        // The untyped data payload is turned back into JSON and then parsed as withdrawInfoBean,
        // to get typed fields out of it.
        withdrawInfoBean bean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), withdrawInfoBean.class);
        this.name = bean.getName();
        this.phone = bean.getPhone();
        this.bankNo = bean.getBankNo();
        this.idCardNo = bean.getIdCardNo();
        nameInput.setText(name);
        idCardInput.setText(idCardNo);
        phoneInput.setText(phone);
        bankCardInput.setText(bankNo);
    }

    @Override
    public void ysWithdrawInfoFail(BaseBean baseBean) {
        // Each failure callback here shows the server's data payload as a toast and leaves the
        // screen as it is.
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void ysWithdrawRegisterSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "验证码获取成功！");
        // The same JSON round trip maps data to requestNoBean. Its requestNo and authSn replace
        // any pair from an earlier send, so confirming always uses the newest one.
        requestNoBean bean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), requestNoBean.class);
        this.requestNo = bean.getRequestNo();
        this.authSn = bean.getAuthSn();
        finishBtn.setEnabled(true);
        finishBtn.setBackgroundResource(R.drawable.corner_second);
    }

    @Override
    public void ysWithdrawRegisterFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void ysConfirmWithdrawRegisterSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "您已成功开通提现!");
        // Closing the screen on success is the only path in this activity that ends it other than
        // the back button.
        finish();
    }

    @Override
    public void ysConfirmWithdrawRegisterFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread and drops its pending ticks, so neither outlives the screen.
        sendTime = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
