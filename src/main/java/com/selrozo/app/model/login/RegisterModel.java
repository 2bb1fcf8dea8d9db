/*
 * Backs the registration contract with five LoginService calls from RetrofitClient: code request,
 * registration, login, user info and the getRelFlag query. Nothing is chained here. A sequence
 * such as register, then login, then fetch user info has to be ordered by whoever subscribes to
 * these Flowables.
 */
package com.selrozo.app.model.login;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.login.RegisterContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class RegisterModel implements RegisterContract.IRegisterModel {

    @Override
    public Flowable<BaseBean> getVerification(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).getVerification(requestBody);
    }

    @Override
    public Flowable<BaseBean> register(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).register(requestBody);
    }

    /**
     * Hits the same LoginService.login endpoint that LoginModel uses.
     */
    @Override
    public Flowable<BaseBean> login(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).login(requestBody);
    }

    @Override
    public Flowable<BaseBean> getUserInfo() {
        return RetrofitClient.getInstance().getService(LoginService.class).getUserInfo();
    }

    @Override
    public Flowable<BaseBean> getRelFlag() {
        return RetrofitClient.getInstance().getService(LoginService.class).getRelFlag();
    }
}
