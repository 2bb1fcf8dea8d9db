/*
 * Supports code-based login by forwarding calls to LoginService via RetrofitClient.
 * getVerification and loginByVerification post request bodies built by the caller, while
 * getUserInfo sends none. Each call returns the service Flowable unchanged, and the class holds no
 * state.
 */
package com.selrozo.app.model.login;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.login.VerificationLoginContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class VerificationLoginModel implements VerificationLoginContract.IVerificationLoginModel {

    @Override
    public Flowable<BaseBean> getVerification(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).getVerification(requestBody);
    }

    @Override
    public Flowable<BaseBean> loginByVerification(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).loginByVerification(requestBody);
    }

    @Override
    public Flowable<BaseBean> getUserInfo() {
        return RetrofitClient.getInstance().getService(LoginService.class).getUserInfo();
    }

}
