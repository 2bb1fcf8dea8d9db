/*
 * Sends the caller's body to MineService.ysConfirmRegister via the shared RetrofitClient and
 * returns the Flowable unchanged; the body is not checked here, and subscribing, threading and
 * error handling are left to the caller.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsConfirmRegisterContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineYsConfirmRegisterModel implements MineYsConfirmRegisterContract.IMineYsConfirmRegisterModel {

    @Override
    public Flowable<BaseBean> ysConfirmRegister(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).ysConfirmRegister(body);
    }
}
