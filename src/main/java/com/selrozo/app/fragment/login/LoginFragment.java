/*
 * Login screen that hands the typed account and password to LoginPresenter and gets the results
 * back through the ILoginView callbacks. A successful login runs in two steps. loginSuccess saves
 * the token and asks the presenter for the user profile. getUserInfoSuccess then stores the
 * profile fields in the "FxMyConfig" preferences and posts "accountLogin" on LiveDataBus. myConfig
 * and loginPresenter are only set in onCreateView, so every callback depends on the view having
 * been created first. The other tappable texts only open the code-login, register and two Mine
 * screens.
 */
package com.selrozo.app.fragment.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrozo.app.QwdApplication;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.TokenBean;
import com.selrozo.app.bean.UserInfoBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.presenter.impl.login.LoginPresenter;
import com.selrozo.app.presenter.login.LoginContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.login.LoginCodeActivity;
import com.selrozo.app.view.login.LoginRegisterActivity;
import com.selrozo.app.view.mine.MinePriActivity;
import com.selrozo.app.view.mine.MineUserActivity;

public class LoginFragment extends Fragment implements View.OnClickListener, LoginContract.ILoginView {
    /**
     * The private "FxMyConfig" preferences file, which other screens read too (MailListFragment
     * reads "userId" from it).
     */
    private SharedPreferences myConfig;
    private EditText account;
    private EditText password;
    private LoginPresenter loginPresenter;
    public static LoginFragment newInstance() {
        Bundle bundle = new Bundle();
        LoginFragment f = new LoginFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View loginView = inflater.inflate(R.layout.login, container, false);
        account = loginView.findViewById(R.id.account);
        password = loginView.findViewById(R.id.password);
        Button loginBtn = loginView.findViewById(R.id.login_btn);
        TextView loginCode = loginView.findViewById(R.id.login_code);
        TextView registerNow = loginView.findViewById(R.id.register_now);
        TextView pri = loginView.findViewById(R.id.pri);
        TextView user = loginView.findViewById(R.id.user);

        // The presenter is built before the click listeners are attached, so a tap on login_btn
        // always finds it set.
        loginPresenter = new LoginPresenter(this);

        // Fetched once here and reused by both success callbacks to write the token and the
        // profile fields.
        myConfig = requireActivity().getSharedPreferences("FxMyConfig", Activity.MODE_PRIVATE);

        registerNow.setOnClickListener(this);
        loginCode.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        pri.setOnClickListener(this);
        user.setOnClickListener(this);
        // 点击空白处隐藏软键盘
        loginView.setOnClickListener(view -> Utils.hideKeyboard(requireActivity(), account));
        return loginView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_code:
                Intent loginCodeIntent = new Intent();
                loginCodeIntent.setClass(requireActivity(), LoginCodeActivity.class);
                startActivity(loginCodeIntent);
                break;
            case R.id.register_now:
                Intent registerNowIntent = new Intent();
                registerNowIntent.setClass(requireActivity(), LoginRegisterActivity.class);
                startActivity(registerNowIntent);
                break;
            case R.id.login_btn:
                // The raw field text is passed untrimmed, and this fragment does no empty-input
                // check.
                loginPresenter.login(account.getText().toString(), password.getText().toString());
                break;
            case R.id.pri:
                startActivity(new Intent(requireActivity(), MinePriActivity.class));
                break;
            case R.id.user:
                startActivity(new Intent(requireActivity(), MineUserActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess(BaseBean baseBean) {
        SharedPreferences.Editor edit = myConfig.edit();
        // The response data is turned into a string and parsed as a TokenBean to pull out the
        // token.
        String token = GsonUtils.toBean(baseBean.getData().toString(), TokenBean.class).getToken();
        edit.putString("token", token);
        edit.apply();
        // The token goes into preferences and into QwdApplication.token before getUserInfo is
        // called, so both copies are already set when that request starts.
        QwdApplication.token = token;
        loginPresenter.getUserInfo();
    }

    @Override
    public void loginFail(BaseBean baseBean) {
        // The server's data is shown as-is through its toString, with no local wording.
        Utils.toastShow(requireActivity(), baseBean.getData().toString());
    }

    @Override
    public void getUserInfoSuccess(BaseBean baseBean) {
        Utils.toastShow(requireActivity(), "登录成功");
        // getData is serialized back to JSON and then parsed, so whatever generic object it holds
        // is mapped onto UserInfoBean fields.
        UserInfoBean userInfo = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), UserInfoBean.class);
        SharedPreferences.Editor edit = myConfig.edit();
        // Every value is stored as a string, and userId is converted with String.valueOf.
        edit.putString("userId", String.valueOf(userInfo.getId()));
        edit.putString("userAvatar", userInfo.getUserAvatar());
        edit.putString("userName", userInfo.getUserName());
        edit.putString("account", userInfo.getAccount());
        edit.putString("balance", userInfo.getBalance());
        // Booleans are saved as "1" for true and "2" for false; for example, a user with a pay
        // password set gets setPayPassword "1".
        edit.putString("setPayPassword", userInfo.isSetPayPassword() ? "1" : "2");
        edit.putString("phone", userInfo.getPhone());
        edit.putString("sex", userInfo.getSex());
        edit.putString("qrCode", userInfo.getQrCode());
        edit.putString("isAuth", userInfo.getIsAuth() ? "1" : "2");
        // apply writes to disk in the background, but readers of myConfig see the new values in
        // memory at once, before the "accountLogin" notice goes out.
        edit.apply();
        // 通知账号已登录
        LiveDataBus.get().with("accountLogin").setValue("accountLogin");
    }

    @Override
    public void getUserInfoFail(BaseBean baseBean) {
        // A failed profile fetch only shows the message, and the token saved by loginSuccess stays
        // in preferences.
        Utils.toastShow(requireActivity(), baseBean.getData().toString());
    }

    @Override
    public void weChatSuccess(BaseBean baseBean) {

    }

    @Override
    public void weChatFail(BaseBean baseBean) {

    }
}
