/*
 * Submits a withdrawal and reads withdrawal settings through MineService via the shared
 * RetrofitClient, returning each Flowable unchanged.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineWithdrawalContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineWithdrawalModel implements MineWithdrawalContract.IMineWithdrawalModel {

    /**
     * Uses the plain withdrawal endpoint, while MineBankWithdrawalModel goes to thirdWithdrawal;
     * withdrawalInfo is shared by both.
     */
    @Override
    public Flowable<BaseBean> withdrawal(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).withdrawal(body);
    }

    @Override
    public Flowable<BaseBean> withdrawalInfo() {
        return RetrofitClient.getInstance().getService(MineService.class).withdrawalInfo();
    }
}
