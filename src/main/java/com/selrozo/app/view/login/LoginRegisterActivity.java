/*
 * Registers an account, then logs in and loads the profile, chaining presenter calls through the
 * view callbacks. A tap on register validates the fields and calls register. registerSuccess logs
 * in with the same phone and password, loginSuccess stores the token and requests the user info,
 * and getUserInfoSuccess saves the profile and restarts MainActivity. The send-code button starts
 * a 60-second countdown on a background thread, which ticks a main-thread handler to update the
 * label. Each failure callback shows the server's data as a toast and stops the chain there.
 */
package com.selrozo.app.view.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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
import com.selrozo.app.presenter.impl.login.RegisterPresenter;
import com.selrozo.app.presenter.login.RegisterContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

/**
 * Registration by phone, or completion of a WeChat registration (extra isWxRegister "1" with
 * userName, userAvatar and wechat). After registering it logs in like LoginCodeActivity.
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener, RegisterContract.IRegisterView {

    private EditText phoneInp;
    private EditText verificationCodeInp;
    private EditText passwordInp;
    private EditText nicknameInp;
    private EditText invitationCodeInp;
    private TextView sendVerificationBtn;
    private RegisterPresenter presenter;
    /**
     * Main-thread handler that receives the countdown ticks (what == 5) and updates the send-code
     * button.
     */
    private Handler handler;

    /**
     * Seconds left before another code may be requested. A value above 0 means a countdown is
     * running. It is volatile because the click handler, the countdown thread and onDestroy all
     * write it.
     */
    private volatile int sendTime = 0;

    /**
     * Sent with the register request: the WeChat avatar, or the default avatar string for a phone
     * registration.
     */
    private String userAvatar;
    private String wechat;
    /**
     * "FxMyConfig" is also read elsewhere, for example by ChoseFriendActivity for "userName".
     */
    private SharedPreferences myConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register);
        presenter = new RegisterPresenter(this);
        myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.register_title);
        ImageView topBarBackBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        topBarBackBtn.setOnClickListener(this);

        phoneInp = findViewById(R.id.phone_inp);
        verificationCodeInp = findViewById(R.id.verification_code_inp);
        sendVerificationBtn = findViewById(R.id.send_verification_btn);
        passwordInp = findViewById(R.id.password_inp);
        nicknameInp = findViewById(R.id.nickname_inp);
        invitationCodeInp = findViewById(R.id.invitation_code_inp);
        Button registerBtn = findViewById(R.id.register_btn);

        // LoginFragment starts this screen without extras: a phone registration.
        Bundle bundle = getIntent().getExtras();
        // Only the exact string "1" selects WeChat mode; a missing bundle or any other value means
        // a phone registration.
        if (bundle != null && "1".equals(bundle.getString("isWxRegister"))) {
            // 微信注册: nickname and avatar come from WeChat
            nicknameInp.setText(bundle.getString("userName"));
            // The field is hidden but keeps the WeChat name, so the nickname check and the
            // register call still use it.
            nicknameInp.setVisibility(View.GONE);
            userAvatar = bundle.getString("userAvatar");
            wechat = bundle.getString("wechat");
        } else {
            userAvatar = getString(R.string.default_avatar);
            // An empty wechat value is what the register request carries for a phone registration.
            wechat = "";
        }

        sendVerificationBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    // Shows the seconds left while counting. At 0 it restores the original label
                    // and the red colour.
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
                // Taps during the countdown are ignored.
                if (sendTime > 0) {
                    return;
                }
                // Only the length is checked: any 11 characters pass.
                if (phoneInp.getText().toString().length() != 11) {
                    Utils.toastShow(this, "请输入正确的手机号码");
                    return;
                }
                // Must be set before timer(), because the thread's loop exits at once while
                // sendTime is 0.
                sendTime = 60;
                timer();
                sendVerificationBtn.setText(String.format(getString(R.string.verification_text), sendTime));
                sendVerificationBtn.setTextColor(getColor(R.color.second_text_color));
                // The countdown runs even if this request fails, so the button stays locked for 60
                // seconds either way.
                presenter.getVerification(phoneInp.getText().toString());
                break;
            case R.id.register_btn:
                if (phoneInp.getText().toString().length() != 11) {
                    Utils.toastShow(this, "请输入正确的手机号码");
                    return;
                }
                // The code must be exactly 6 characters.
                if (verificationCodeInp.getText().toString().length() != 6) {
                    Utils.toastShow(this, "请输入正确的验证码");
                    return;
                }
                if (passwordInp.getText().toString().length() == 0) {
                    Utils.toastShow(this, "请输入密码");
                    return;
                }
                if (nicknameInp.getText().toString().trim().length() == 0) {
                    Utils.toastShow(this, "请输入昵称");
                    return;
                }
                // The nickname and invitation code are trimmed; the invitation code may be empty.
                presenter.register(phoneInp.getText().toString(), passwordInp.getText().toString(),
                        verificationCodeInp.getText().toString(), nicknameInp.getText().toString().trim(),
                        userAvatar, wechat, invitationCodeInp.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void getVerificationSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "验证码获取成功");
    }

    @Override
    public void getVerificationFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void registerSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "注册成功");
        // Logs in with what the phone and password fields hold when the success arrives.
        presenter.login(phoneInp.getText().toString(), passwordInp.getText().toString());
    }

    @Override
    public void registerFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void loginSuccess(BaseBean baseBean) {
        // The data is serialised back to JSON and parsed again, turning whatever Gson built for it
        // into a TokenBean.
        TokenBean tokenBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), TokenBean.class);
        String token = tokenBean.getToken();
        SharedPreferences.Editor myConfEdit = myConfig.edit();
        // Saved so that the token survives a restart.
        myConfEdit.putString("token", token);
        myConfEdit.apply();
        // Must be set before getUserInfo, because TokenInterceptor reads this field to add the
        // "token" header to that request.
        QwdApplication.token = token;
        presenter.getUserInfo();
    }

    @Override
    public void loginFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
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
        // Booleans are stored as the strings "1" for true and "2" for false, like isAuth and
        // bandWechat below.
        myConfEdit.putString("setPayPassword", userInfoBean.isSetPayPassword() ? "1" : "2");
        myConfEdit.putString("bandWechat", userInfoBean.isBandWechat() ? "1" : "2");
        myConfEdit.putString("phone", userInfoBean.getPhone());
        myConfEdit.putString("sex", userInfoBean.getSex());
        myConfEdit.putString("qrCode", userInfoBean.getQrCode());
        myConfEdit.putString("isAuth", userInfoBean.getIsAuth() ? "1" : "2");
        myConfEdit.apply();
        SharedPreferences firstFlags = getSharedPreferences("FxFirstFlag", Context.MODE_PRIVATE);
        SharedPreferences.Editor firstFlagsEdit = firstFlags.edit();
        // Sets "reconnect" to "1" in a second preferences file, "FxFirstFlag".
        firstFlagsEdit.putString("reconnect", "1");
        firstFlagsEdit.apply();
        // Listeners on the "accountLogin" channel are told before the new task starts.
        LiveDataBus.get().with("accountLogin").setValue("accountLogin");
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one included,
        // so back cannot return to registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void getUserInfoFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    // getRelFlag is not requested by this screen.
    @Override
    public void getRelFlagSuccess(BaseBean baseBean) {
    }

    @Override
    public void getRelFlagFail(BaseBean baseBean) {
        Log.d("mfDebug", baseBean.getData().toString());
    }

    /**
     * Each pass decrements first and then ticks the handler, so a 60-second countdown sends 60
     * messages: 59 down to 0. The thread ends when sendTime reaches 0 or onDestroy sets it to 0.
     */
    public void timer() {
        Thread thread = new Thread(() -> {
            while (sendTime > 0) {
                sendTime--;
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
                try {
                    // An interrupt is only logged, and the loop goes on counting.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child handles hide the keyboard; phoneInp only supplies the window
        // token.
        Utils.hideKeyboard(this, phoneInp);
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
