/*
 * Starts a withdrawal by passing a caller-built request body to the ysWithdraw call of the
 * MineService obtained from the shared RetrofitClient. The Flowable is returned unscheduled and
 * unsubscribed, so threading and error handling belong to the caller.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsWithdrawContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

/**
 * 发起提现
 */
public class MineYsWithdrawModel implements MineYsWithdrawContract.IMineYsWithdrawModel{
    @Override
    public Flowable<BaseBean> ysWithdraw(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).ysWithdraw(body);
    }
}
