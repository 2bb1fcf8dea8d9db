/*
 * Collects a real name, an 18-character ID number, an 11-character phone number and a bank card
 * number, and asks one presenter to send a verification code. The request number from that reply
 * is then sent with the typed 6-character code through a second presenter. Pressing send starts a
 * 60-second countdown on a background thread. That thread lowers the shared volatile sendTime and
 * posts what=5 messages to a main-looper Handler, which redraws the send button. The finish button
 * is enabled only in ysRegisterSuccess. A confirmed registration writes isAuth "1" to the
 * FxMyConfig preferences and closes the screen.
 */
package com.selrozo.app.view.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.requestNoBean;
import com.selrozo.app.presenter.impl.mine.MineYsConfirmRegisterPresenter;
import com.selrozo.app.presenter.impl.mine.MineYsRegisterPresenter;
import com.selrozo.app.presenter.mine.MineYsConfirmRegisterContract;
import com.selrozo.app.presenter.mine.MineYsRegisterContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

public class MineRealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener, MineYsRegisterContract.IMineYsRegisterView, MineYsConfirmRegisterContract.IMineYsConfirmRegisterView {

    /**
     * Sends the identity details to get a code; its answer comes back through ysRegisterSuccess or
     * ysRegisterFail.
     */
    private MineYsRegisterPresenter realNamePresenter;

    /**
     * Sends requestNo and the typed code; its answer comes back through ysConfirmRegisterSuccess
     * or ysConfirmRegisterFail.
     */
    private MineYsConfirmRegisterPresenter confirmRegisterPresenter;

    // 输入框
    private EditText nameInput;
    private EditText idCardInput;
    private EditText phoneInput;
    private EditText bankCardNumInput;
    private EditText verificationCodeInput;
    // 发送验证按钮
    private TextView sendVerificationCodeBtn;
    // 完成按钮
    private Button finishBtn;
    // 倒计时 Handler
    private Handler handler;
    // 发送验证码，用来控制请求时间
    private volatile int sendTime = 0;
    // 请求流水号
    private String requestNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_real_name_authentication);

        View topBar = findViewById(R.id.top_bar);

        TextView topBarTitle = topBar.findViewById(R.id.tob_bar_name);
        topBarTitle.setText(R.string.real_name_authentication);

        ImageView topBarLeftBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        topBarLeftBtn.setOnClickListener(this);

        // 初始化组件
        nameInput = findViewById(R.id.name_input);
        idCardInput = findViewById(R.id.idCard_input);
        phoneInput = findViewById(R.id.phoneNum_input);
        bankCardNumInput = findViewById(R.id.bank_card_input);
        verificationCodeInput = findViewById(R.id.verificationCode_input);
        sendVerificationCodeBtn = findViewById(R.id.send_verification_Btn);
        finishBtn = findViewById(R.id.finish_btn);
        // Finish starts disabled and is enabled only once ysRegisterSuccess has stored requestNo,
        // so a confirmation always carries a request number from a successful code request.
        finishBtn .setEnabled(false);

        // 实例化presenter
        realNamePresenter = new MineYsRegisterPresenter(this);
        confirmRegisterPresenter = new MineYsConfirmRegisterPresenter(this);

        // Bound to the main looper so ticks posted from the timer thread touch the button only on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 5, the code timer() posts, is handled. sendTime is read when the
                // message is handled: after the first decrement from 60 it shows 59, and at 0 the
                // button gets back its send label and red colour.
                if (msg.what == 5) {
                    if(sendTime > 0) {
                        sendVerificationCodeBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                    }else {
                        sendVerificationCodeBtn.setText(R.string.mine_verif_value_button);
                        sendVerificationCodeBtn.setTextColor(getColor(R.color.red_text_color));
                    }
                }
            }
        };

       // 监听
        sendVerificationCodeBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.send_verification_Btn:
                // Checks run in order and stop at the first failure with a toast. Only the name is
                // trimmed. The ID and phone are checked by length alone (18 and 11), and the card
                // only has to be non-empty.
                if(nameInput.getText().toString().trim().length() <= 0) {
                    Utils.toastShow(this, "请输入真实姓名");
                    return;
                }
                if(idCardInput.getText().toString().length() != 18) {
                    Utils.toastShow(this, "请输入正确的身份证号");
                    return;
                }
                if(phoneInput.getText().toString().length() != 11) {
                    Utils.toastShow(this, "请输入正确的手机号码");
                    return;
                }
                if(bankCardNumInput.getText().toString().length() <= 0) {
                    Utils.toastShow(this, "请输入正确的银行卡号");
                    return;
                }

                // While a countdown runs, a second press sends nothing and starts no second
                // thread.
                if (sendTime > 0) return;

                // Set before the thread starts so its loop sees a positive value at once.
                sendTime = 60;
                timer();

                // Shows 60 in grey straight away; the thread's first tick then shows 59.
                sendVerificationCodeBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                sendVerificationCodeBtn.setTextColor(getColor(R.color.second_text_color));

                // Argument order is name, phone, card, ID number.
                realNamePresenter.ysRegister(nameInput.getText().toString(), phoneInput.getText().toString(), bankCardNumInput.getText().toString(), idCardInput.getText().toString());
                break;
            case R.id.finish_btn:
                // The trimmed text must be exactly 6 characters, but the text is sent as typed.
                if(verificationCodeInput.getText().toString().trim().length() != 6) {
                    Utils.toastShow(this, "请输入6位验证码");
                    return;
                }
                confirmRegisterPresenter.ysConfirmRegister(requestNo, verificationCodeInput.getText().toString());
                // Disabled after sending to stop duplicate confirmations. After a failed
                // confirmation it stays disabled until another code request succeeds.
                finishBtn.setEnabled(false);
                finishBtn.setBackgroundResource(R.drawable.corner_second_gray);
                break;
            default:
                break;
        }
    }

    // 设置一个定时器
    public void timer() {
        // Each pass decrements, posts a tick, then sleeps one second. From 60 this posts 59 down
        // to 0 about a second apart, and the loop ends after the 0 tick. Setting sendTime to 0
        // elsewhere stops it after the current sleep.
        new Thread(() -> {
            while (sendTime > 0 ) {
                sendTime--;
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void ysRegisterSuccess(BaseBean bean) {
        Utils.toastShow(this, "验证码获取成功！");

        // The data is turned back into JSON and parsed as requestNoBean to read requestNo. A later
        // successful request overwrites it, so confirmation uses the newest one.
        requestNo = GsonUtils.toBean(GsonUtils.toJson(bean.getData()), requestNoBean.class).getRequestNo();

        finishBtn.setEnabled(true);
        finishBtn.setBackgroundResource(R.drawable.corner_second);
    }

    @Override
    public void ysRegisterFail(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());
    }

    @Override
    public void ysConfirmRegisterSuccess(BaseBean bean) {
        Utils.toastShow(this, bean.getData().toString());

        // 这里要把是否实名认证保存到本地配置
        SharedPreferences userInfo = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("isAuth", "1");
        editor.apply();

         finish();
    }

    @Override
    public void ysConfirmRegisterFail(BaseBean bean) {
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
