/*
 * Shows the login screen and drives three sign-in paths: account and password through
 * LoginPresenter, WeChat authorization through the WeChat SDK, and hand-offs to the code-login and
 * registration screens. Results come back through the LoginContract view callbacks. A password
 * login, or a WeChat login for an existing account, stores the token and then requests user info.
 * getUserInfoSuccess then saves the profile and opens MainActivity on a fresh task. The WeChat
 * authorization code reaches this screen through the LiveDataBus channel getWXCode, and the
 * agreement flag loginDealBool must be set before either the password or the WeChat path runs.
 */
package com.selrozo.app.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.MainActivity;
import com.selrozo.app.QwdApplication;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.TokenBean;
import com.selrozo.app.bean.UserInfoBean;
import com.selrozo.app.bean.WechatBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.login.LoginPresenter;
import com.selrozo.app.presenter.login.LoginContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mine.MinePriActivity;
import com.selrozo.app.view.mine.MineUserActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements LoginContract.ILoginView, View.OnClickListener {

    /**
     * WeChat API handle created in onCreate; it sends the authorization request and re-registers
     * APP_ID whenever the refresh broadcast arrives.
     */
    private IWXAPI api;
    /**
     * Kept in a field so onDestroy can unregister the same receiver instance that onCreate
     * registered.
     */
    private BroadcastReceiver refreshReceiver;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 登录服务协议
    private boolean loginDealBool;
    /**
     * Mirrors loginDealBool: address_on while it is true, address_off while it is false.
     */
    private ImageView serviceIcon;
    private EditText account, password;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        Button loginBtn = findViewById(R.id.login_btn);
        TextView loginCodeView = findViewById(R.id.login_code);
        TextView registerNowView = findViewById(R.id.register_now);
        View wxLoginView = findViewById(R.id.wx_login);
        TextView priView = findViewById(R.id.pri);
        TextView userView = findViewById(R.id.user);
        View loginDealView = findViewById(R.id.login_deal);
        serviceIcon = findViewById(R.id.service_icon);
        // Reset on every onCreate, so the agreement must be ticked again each time this screen is
        // created.
        loginDealBool = false;
        // The presenter receives this activity as its view and reports back through the
        // LoginContract callbacks below.
        loginPresenter = new LoginPresenter(LoginActivity.this);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        //将该app注册到微信
        registerReceiver(refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs for each ACTION_REFRESH_WXAPP broadcast delivered while the receiver is
                // registered, which is between onCreate and onDestroy.
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Observing with this activity as lifecycle owner ties delivery to its lifecycle. A
        // non-empty string is treated as the authorization code and passed to the presenter; null
        // or "" only shows the failure toast.
        LiveDataBus.get().with("getWXCode", String.class).observe(LoginActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null && s.length() > 0) {
                    loginPresenter.weChat(s);
                } else {
                    Utils.toastShow(LoginActivity.this, "微信授权失败");
                }
            }
        });
        registerNowView.setOnClickListener(this);
        loginCodeView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        priView.setOnClickListener(this);
        userView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        loginDealView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.user:
                startActivity(new Intent(LoginActivity.this, MineUserActivity.class));
                break;
            case R.id.pri:
                startActivity(new Intent(LoginActivity.this, MinePriActivity.class));
                break;
            case R.id.login_deal:
                // Each tap flips the flag and swaps the icon to match, so an even number of taps
                // leaves the agreement unaccepted.
                if (!loginDealBool) {
                    loginDealBool = true;
                    serviceIcon.setImageResource(R.drawable.address_on);
                } else {
                    loginDealBool = false;
                    serviceIcon.setImageResource(R.drawable.address_off);
                }
                break;
            case R.id.wx_login:
                // Only the WeChat and password paths check the agreement; the code-login and
                // register buttons open their screens without it.
                if (!loginDealBool) {
                    Utils.toastShow(LoginActivity.this, "请先阅读并同意《用户协议》与《隐私协议》");
                    return;
                }
                // Asks the WeChat app for authorization with the snsapi_userinfo scope; the
                // observer set up in onCreate handles a code delivered on getWXCode.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                api.sendReq(req);
                break;
            case R.id.login_btn:
                if (!loginDealBool) {
                    Utils.toastShow(LoginActivity.this, "请先阅读并同意《用户协议》与《隐私协议》");
                    return;
                }
                // Both fields are passed exactly as typed, with no trimming or empty check on this
                // side.
                loginPresenter.login(account.getText().toString(), password.getText().toString());
                break;
            case R.id.login_code:
                intent = new Intent();
                intent.setClass(LoginActivity.this, LoginCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.register_now:
                intent = new Intent(LoginActivity.this, LoginRegisterActivity.class);
                Bundle bundle = new Bundle();
                // "0" marks a plain registration; weChatSuccess opens the same screen with "1"
                // plus the WeChat profile.
                bundle.putString("isWxRegister", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess(BaseBean baseBean) {
        Utils.toastShow(LoginActivity.this, "登录成功");
        // Converts whatever object getData() returns into a TokenBean by serializing it to JSON
        // and parsing that text back.
        TokenBean tokenBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), TokenBean.class);
        String token = tokenBean.getToken();
        // Same preferences file that getUserInfoSuccess and LoginCodeActivity write; apply()
        // updates memory at once and writes to disk in the background.
        SharedPreferences myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor myConfEdit = myConfig.edit();
        myConfEdit.putString("token", token);
        myConfEdit.apply();
        // The static field lets in-process code read the token without going to preferences.
        QwdApplication.token = token;
        // The token is stored before user info is requested, so that request runs after the token
        // is set.
        loginPresenter.getUserInfo();
    }

    @Override
    public void loginFail(BaseBean baseBean) {
        // The toast text is getData().toString(); the other failure callbacks in this class follow
        // the same pattern.
        Utils.toastShow(LoginActivity.this, baseBean.getData().toString());
    }

    @Override
    public void weChatSuccess(BaseBean data) {
        WechatBean wechatBean = GsonUtils.toBean(GsonUtils.toJson(data.getData()), WechatBean.class);
        Intent intent;
        Bundle bundle;
        // "1" means the account already exists, so it takes the same token path as loginSuccess;
        // any other value opens registration prefilled with the WeChat name, avatar and unionid.
        if (wechatBean.getIsExist().equals("1")) {
            SharedPreferences myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor myConfEdit = myConfig.edit();
            String token = wechatBean.getToken();
            myConfEdit.putString("token", token);
            myConfEdit.apply();
            QwdApplication.token = token;
            loginPresenter.getUserInfo();
        } else {
            intent = new Intent(LoginActivity.this, LoginRegisterActivity.class);
            bundle = new Bundle();
            bundle.putString("isWxRegister", "1");
            bundle.putString("userName", wechatBean.getUserName());
            bundle.putString("userAvatar", wechatBean.getUserAvatar());
            // The unionid travels under the key "wechat".
            bundle.putString("wechat", wechatBean.getUnionid());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void weChatFail(BaseBean data) {
        Utils.toastShow(LoginActivity.this, data.getData().toString());
    }

    @Override
    public void getUserInfoSuccess(BaseBean baseBean) {
        UserInfoBean userInfoBean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), UserInfoBean.class);
        SharedPreferences myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor myConfEdit = myConfig.edit();
        // The id is stored as text; the boolean fields below are stored as "1" for true and "2"
        // for false.
        myConfEdit.putString("userId", String.valueOf(userInfoBean.getId()));
        myConfEdit.putString("userAvatar", userInfoBean.getUserAvatar());
        myConfEdit.putString("userName", userInfoBean.getUserName());
        myConfEdit.putString("account", userInfoBean.getAccount());
        myConfEdit.putString("balance", userInfoBean.getBalance());
        myConfEdit.putString("setPayPassword", userInfoBean.isSetPayPassword() ? "1" : "2");
        myConfEdit.putString("bandWechat", userInfoBean.isBandWechat() ? "1" : "2");
        myConfEdit.putString("phone", userInfoBean.getPhone());
        myConfEdit.putString("sex", userInfoBean.getSex());
        myConfEdit.putString("qrCode", userInfoBean.getQrCode());
        myConfEdit.putString("isAuth", userInfoBean.getIsAuth() ? "1" : "2");
        myConfEdit.apply();
        SharedPreferences firstFlags = getSharedPreferences("FxFirstFlag", Context.MODE_PRIVATE);
        SharedPreferences.Editor firstFlagsEdit = firstFlags.edit();
        // Sets the reconnect flag in the separate FxFirstFlag file.
        firstFlagsEdit.putString("reconnect", "1");
        firstFlagsEdit.apply();
        // Notifies any observer of the accountLogin channel that a login completed.
        LiveDataBus.get().with("accountLogin").setValue("accountLogin");
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so Back in MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void getUserInfoFail(BaseBean data) {
        Utils.toastShow(LoginActivity.this, data.getData().toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no child view consumed reach the activity, and the keyboard is hidden using the
        // account field's window.
        Utils.hideKeyboard(LoginActivity.this, account);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process with status 0 instead of finishing just this screen.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
