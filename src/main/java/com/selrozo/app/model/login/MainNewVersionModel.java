/*
 * Downloads the resource at appUrl through LoginService.downLoad and returns the raw ResponseBody
 * rather than a BaseBean. The caller must therefore read and close the body itself.
 */
package com.selrozo.app.model.login;

import com.selrozo.app.presenter.login.MainNewVersionContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.ResponseBody;

public class MainNewVersionModel implements MainNewVersionContract.IMainNewVersionModel {

    @Override
    public Flowable<ResponseBody> downLoad(String appUrl) {
        return RetrofitClient.getInstance().getService(LoginService.class).downLoad(appUrl);
    }
}
