/*
 * Backs the main screen's contract by forwarding each call to one of three request interfaces
 * taken from RetrofitClient: reconnect verification goes to LoginService, remarks go to
 * MailListService, and the version, unread, read, session and history calls go to MallService. The
 * class keeps no fields, so every method looks up its service afresh. Each returns the resulting
 * Flowable unchanged, leaving subscription, threading and error handling to the caller.
 */
package com.selrozo.app.model;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.MainContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.MallService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MainModel implements MainContract.IMainModel {

    /**
     * The request body is passed through untouched, so building it is the caller's job.
     */
    @Override
    public Flowable<BaseBean> reconnectVerification(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(LoginService.class).verificationReconnect(requestBody);
    }

    @Override
    public Flowable<BaseBean> getRemark() {
        return RetrofitClient.getInstance().getService(MailListService.class).getRemark();
    }

    @Override
    public Flowable<BaseBean> getAndroidVersion() {
        return RetrofitClient.getInstance().getService(MallService.class).getAndroidVersion();
    }

    @Override
    public Flowable<BaseBean> getUnReadMsg() {
        return RetrofitClient.getInstance().getService(MallService.class).getUnReadMsg();
    }

    @Override
    public Flowable<BaseBean> readMsg(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MallService.class).readMsg(requestBody);
    }

    @Override
    public Flowable<BaseBean> getSession() {
        return RetrofitClient.getInstance().getService(MallService.class).getSession();
    }

    @Override
    public Flowable<BaseBean> getHistoryMsg(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MallService.class).getHistoryMsg(requestBody);
    }
}
