/*
 * Sends a set-pay-password request to MineService.setPayPassword through the shared
 * RetrofitClient, forwarding the caller's body untouched and returning the Flowable without
 * subscribing to it.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MinePaymentSetContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MinePaymentSetModel implements MinePaymentSetContract.IMinePaymentSetModel {
    @Override
    public Flowable<BaseBean> setPayPassword(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).setPayPassword(body);
    }
}
