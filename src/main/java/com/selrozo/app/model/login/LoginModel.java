/*
 * Serves the login contract by sending password login, WeChat login and user-info requests to
 * LoginService through RetrofitClient. Each Flowable is returned as-is, and no state is stored.
 */
package com.selrozo.app.model.login;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.login.LoginContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class LoginModel implements LoginContract.ILoginModel {
    @Override
    public Flowable<BaseBean> login(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).login(requestBody);
    }

    @Override
    public Flowable<BaseBean> weChat(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).weChat(requestBody);
    }

    /**
     * Unlike the two login calls above, this one sends no body of its own.
     */
    @Override
    public Flowable<BaseBean> getUserInfo() {
        return RetrofitClient.getInstance().getService(LoginService.class).getUserInfo();
    }
}
