/*
 * Handles phone and password login, login by a code, and fetching the user's info. Each method
 * sends its request on the io scheduler, then reads the reply on the main thread. A reply whose
 * code is 200 goes to the view's Success callback, and any other reply goes to Fail with the
 * server's own bean. A request error becomes a local BaseBean with code 0 and a fixed message,
 * which goes to the Fail callback.
 */
package com.selrozo.app.presenter.impl.login;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.login.LoginModel;
import com.selrozo.app.presenter.login.LoginContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements LoginContract.ILoginPresenter{
    private final LoginContract.ILoginModel loginModel;
    private final LoginContract.ILoginView loginView;
    public LoginPresenter(LoginContract.ILoginView mLoginView){
       this.loginView=mLoginView;
       // The model is created here, not passed in, so only the view is supplied by the caller.
       loginModel=new LoginModel();
    }
    @Override
    public void login(String phone, String password) {
        Map<String ,String> map =new HashMap<>();
        // The map is sent as password plus phone, and the order of the puts does not matter, since
        // HashMap keeps no insertion order.
        map.put("password",password);
        map.put("phone",phone);

        loginModel.login(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        // Only code 200 counts as success. A reply with, say, code 500 goes to
                        // loginFail carrying the server's bean and its message.
                        if (bean.getCode()==200){
                            loginView.loginSuccess(bean);
                        }else {
                            loginView.loginFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The local bean has code 0, which never equals 200, so view code that
                        // checks the code treats it as a failure too.
                        BaseBean bean=new BaseBean(0,"file","网络原因登录失败");
                        loginView.loginFail(bean);
                    }
                });

    }

    @Override
    public void weChat(String code) {
        Map<String ,String> map =new HashMap<>();
        // The code string is sent unchanged under the key code, with no empty or null check.
        map.put("code",code);

        loginModel.weChat(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        if (bean.getCode()==200){
                            loginView.weChatSuccess(bean);
                        }else {
                            loginView.weChatFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因登录失败");
                        loginView.weChatFail(bean);
                    }
                });
    }

    @Override
    public void getUserInfo() {
        loginModel.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        // The full bean is logged before the branch, so both successful and
                        // rejected replies appear in the debug log.
                        Log.d("mfDebug","baseBean === : "+bean.toString());
                        if (bean.getCode()==200){
                            loginView.getUserInfoSuccess(bean);
                        }else {
                            loginView.getUserInfoFail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Only the throwable's toString is logged, and the view then receives the
                        // generic network failure bean.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        loginView.getUserInfoFail(bean);
                    }
                });
    }
}
