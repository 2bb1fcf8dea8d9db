/*
 * Runs the phone-and-verification-code login. Tapping send checks for an 11-character number,
 * starts a 60-second countdown and asks VerificationLoginPresenter for a code. Tapping login
 * checks the number and a 6-character code and calls loginByVerification. A background thread
 * lowers the shared volatile sendTime once per second and posts what=5 messages to a main-looper
 * Handler that redraws the send button. On success the token is stored and user info is requested,
 * and getUserInfoSuccess saves the profile to FxMyConfig and opens MainActivity on a cleared task.
 */
package com.selrozo.app.view.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.MainActivity;
import com.selrozo.app.QwdApplication;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.TokenBean;
import com.selrozo.app.bean.UserInfoBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.login.VerificationLoginPresenter;
import com.selrozo.app.presenter.login.VerificationLoginContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

public class LoginCodeActivity extends BaseActivity implements View.OnClickListener, VerificationLoginContract.IVerificationLoginView {

    private EditText phoneInp;
    private EditText verificationCodeInp;
    private VerificationLoginPresenter presenter;
    private Handler handler;
    private TextView sendVerificationBtn;

    /**
     * Seconds left in the countdown, 0 meaning idle; the UI thread and the timer thread both write
     * it. Example: set to 60, the thread lowers it to 59, posts a tick and sleeps, so the button
     * counts 59 down to 1 and then shows the resend label about 60 seconds later.
     */
    private volatile int sendTime = 0;

    /**
     * Opened once in onCreate and reused by both success callbacks.
     */
    private SharedPreferences myConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_code);
        presenter = new VerificationLoginPresenter(LoginCodeActivity.this);
        // 存储信息
        myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setVisibility(View.GONE);
        ImageView topBarBackBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        topBarBackBtn.setOnClickListener(this);

        phoneInp = findViewById(R.id.phone_inp);
        verificationCodeInp = findViewById(R.id.verification_code_inp);
        sendVerificationBtn = findViewById(R.id.send_verification_btn);
        Button loginBtn = findViewById(R.id.login_btn);

        sendVerificationBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // Bound to the main looper so handleMessage may touch views even though the ticks are sent
        // from the timer thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 5 is the tick id that timer() puts on each message; other ids are ignored.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.send_verification_btn:
                // Taps are ignored while a countdown runs, so a second timer thread is not
                // started.
                if (sendTime > 0) {
                    return;
                }
                // Only the length is checked, so any 11 characters pass.
                if (phoneInp.getText().toString().length() != 11) {
                    Utils.toastShow(LoginCodeActivity.this, "请输入正确的手机号码");
                    return;
                }
                // sendTime is set before timer() starts, so the thread's loop condition is already
                // true on its first check.
                sendTime = 60;
                timer();
                sendVerificationBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                sendVerificationBtn.setTextColor(getColor(R.color.second_text_color));
                // getVerificationFail only shows a toast, so the countdown keeps running after a
                // failed request.
                presenter.getVerification(phoneInp.getText().toString());
                break;
            case R.id.login_btn:
                if (phoneInp.getText().toString().length() != 11) {
                    Utils.toastShow(LoginCodeActivity.this, "请输入正确的手机号码");
                    return;
                }
                // As with the phone number, only the length of 6 is checked.
                if (verificationCodeInp.getText().toString().length() != 6) {
                    Utils.toastShow(LoginCodeActivity.this, "请输入正确的验证码");
                    return;
                }
                presenter.loginByVerification(phoneInp.getText().toString(), verificationCodeInp.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void getVerificationSuccess(BaseBean baseBean) {
        Utils.toastShow(LoginCodeActivity.this, "验证码获取成功");
    }

    @Override
    public void getVerificationFail(BaseBean baseBean) {
        Utils.toastShow(LoginCodeActivity.this, baseBean.getData().toString());
    }

    @Override
    public void loginSuccess(BaseBean baseBean) {
        Utils.toastShow(LoginCodeActivity.this, "登陆成功");
        // Same JSON round trip as in LoginActivity, mapping getData() onto a TokenBean.
        TokenBean tokenBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), TokenBean.class);
        String token = tokenBean.getToken();
        SharedPreferences.Editor myConfEdit = myConfig.edit();
        myConfEdit.putString("token", token);
        myConfEdit.apply();
        // The static field and the preference both hold the token before the user-info request
        // starts.
        QwdApplication.token = token;
        presenter.getUserInfo();
    }

    @Override
    public void loginFail(BaseBean baseBean) {
        Utils.toastShow(LoginCodeActivity.this, baseBean.getData().toString());
    }

    @Override
    public void getUserInfoSuccess(BaseBean baseBean) {
        UserInfoBean userInfoBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), UserInfoBean.class);
        SharedPreferences.Editor myConfEdit = myConfig.edit();
        myConfEdit.putString("userId", String.valueOf(userInfoBean.getId()));
        myConfEdit.putString("userAvatar", userInfoBean.getUserAvatar());
        myConfEdit.putString("userName", userInfoBean.getUserName());
        myConfEdit.putString("account", userInfoBean.getAccount());
        myConfEdit.putString("balance", userInfoBean.getBalance());
        // Booleans are stored as "1" for true and "2" for false, the same keys and encoding that
        // LoginActivity uses.
        myConfEdit.putString("setPayPassword", userInfoBean.isSetPayPassword() ? "1" : "2");
        myConfEdit.putString("bandWechat", userInfoBean.isBandWechat() ? "1" : "2");
        myConfEdit.putString("phone", userInfoBean.getPhone());
        myConfEdit.putString("sex", userInfoBean.getSex());
        myConfEdit.putString("qrCode", userInfoBean.getQrCode());
        myConfEdit.putString("isAuth", userInfoBean.getIsAuth() ? "1" : "2");
        myConfEdit.apply();
        SharedPreferences firstFlags = getSharedPreferences("FxFirstFlag", Context.MODE_PRIVATE);
        SharedPreferences.Editor firstFlagsEdit = firstFlags.edit();
        firstFlagsEdit.putString("reconnect", "1");
        firstFlagsEdit.apply();
        LiveDataBus.get().with("accountLogin").setValue("accountLogin");
        Intent intent = new Intent();
        intent.setClass(LoginCodeActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // CLEAR_TASK already removes this activity; finish() also ends it directly.
        finish();
    }

    @Override
    public void getUserInfoFail(BaseBean baseBean) {
        Utils.toastShow(LoginCodeActivity.this, baseBean.getData().toString());
    }

    /**
     * Starts a new thread on each call, and that thread runs until sendTime reaches 0; onClick
     * calls this only after setting sendTime to 60.
     */
    public void  timer () {
        Thread thread = new Thread(() -> {
            // The volatile field is read again on each pass, so setting it to 0 from another
            // thread ends the loop after the current sleep.
            while (sendTime > 0) {
                sendTime--;
                // A fresh Message is built for each tick, because a message already sent to the
                // handler cannot be sent again.
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop continues and the countdown goes on.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard through the phone field's window when a touch reaches the activity.
        Utils.hideKeyboard(LoginCodeActivity.this, phoneInp);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread and drops its pending ticks, so neither outlives the screen.
        sendTime = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
