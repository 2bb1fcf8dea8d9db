/*
 * Sends the caller's body to MineService.ysRecharge via the shared RetrofitClient, returning the
 * Flowable unchanged so that subscription, threading and error handling stay with the caller.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsRechargeContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineYsRechargeModel implements MineYsRechargeContract.IMineYsRechargeModel {

    @Override
    public Flowable<BaseBean> ysRecharge(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).ysRecharge(body);
    }
}
