/*
 * Reads recharge settings and submits a recharge through MineService via the shared
 * RetrofitClient, returning each Flowable unchanged and unsubscribed.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineRechargeContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineRechargeModel implements MineRechargeContract.IMineRechargeModel {

    @Override
    public Flowable<BaseBean> rechargeInfo() {
        return RetrofitClient.getInstance().getService(MineService.class).rechargeInfo();
    }

    /**
     * Uses MineService.recharge, whereas MineBankRechargeModel.recharge calls thirdRecharge;
     * rechargeInfo matches that class's call exactly.
     */
    @Override
    public Flowable<BaseBean> recharge(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).recharge(body);
    }
}
