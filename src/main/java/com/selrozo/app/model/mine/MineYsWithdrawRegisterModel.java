/*
 * Requests withdrawal registration through MineService from the shared RetrofitClient. Unlike the
 * withdrawal call it sends no body, and the returned Flowable is left for the caller to schedule
 * and subscribe to.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsWithdrawRegisterContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MineYsWithdrawRegisterModel implements MineYsWithdrawRegisterContract.IMineYsWithdrawRegisterModel{
    @Override
    public Flowable<BaseBean> ysWithdrawRegister() {
        return RetrofitClient.getInstance().getService(MineService.class).ysWithdrawRegister();
    }
}
