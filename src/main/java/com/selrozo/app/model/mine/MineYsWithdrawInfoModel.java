/*
 * Requests MineService.ysWithdrawInfo with no arguments via the shared RetrofitClient; the data
 * arrives in the BaseBean emitted by the returned Flowable, which the caller must subscribe to.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsWithdrawInfoContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MineYsWithdrawInfoModel implements MineYsWithdrawInfoContract.IMineYsWithdrawInfoModel {

    @Override
    public Flowable<BaseBean> ysWithdrawInfo() {
        return RetrofitClient.getInstance().getService(MineService.class).ysWithdrawInfo();
    }
}
