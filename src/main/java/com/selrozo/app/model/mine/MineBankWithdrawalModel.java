/*
 * Submits a withdrawal and reads withdrawal settings through the MineService proxy from the shared
 * RetrofitClient, returning each Flowable unchanged for the caller to subscribe to.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineBankWithdrawalContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineBankWithdrawalModel implements MineBankWithdrawalContract.IMineBankWithdrawalModel {

    /**
     * Goes to thirdWithdrawal, unlike MineWithdrawalModel, whose withdrawal calls the plain
     * withdrawal endpoint.
     */
    @Override
    public Flowable<BaseBean> withdrawal(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).thirdWithdrawal(body);
    }

    @Override
    public Flowable<BaseBean> withdrawalInfo() {
        return RetrofitClient.getInstance().getService(MineService.class).withdrawalInfo();
    }
}
