/*
 * Exposes one call, rechargeInfo, which takes no arguments and returns a MineService Flowable from
 * the shared RetrofitClient unchanged.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineRechargeWayContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MineRechargeWayModel implements MineRechargeWayContract.IMineRechargeWayModel {

    // The available ways are served by the withdrawal-way endpoint.
    @Override
    public Flowable<BaseBean> rechargeInfo() {
        // So MineRechargeModel.rechargeInfo and this method reach different endpoints despite
        // sharing a name.
        return RetrofitClient.getInstance().getService(MineService.class).withdrawalWay();
    }
}
