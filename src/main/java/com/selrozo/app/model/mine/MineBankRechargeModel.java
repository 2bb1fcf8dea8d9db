/*
 * Fetches recharge settings and submits a recharge through MineService, returning each Flowable
 * from the shared RetrofitClient unchanged and unsubscribed.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineBankRechargeContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineBankRechargeModel implements MineBankRechargeContract.IMineBankRechargeModel {

    @Override
    public Flowable<BaseBean> rechargeInfo() {
        return RetrofitClient.getInstance().getService(MineService.class).rechargeInfo();
    }

    /**
     * Goes to the thirdRecharge endpoint, whereas MineRechargeModel.recharge uses plain recharge;
     * rechargeInfo is the same call in both classes.
     */
    @Override
    public Flowable<BaseBean> recharge(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).thirdRecharge(body);
    }
}
