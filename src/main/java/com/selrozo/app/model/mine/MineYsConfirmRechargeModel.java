/*
 * Sends the caller's body to MineService.ysConfirmRecharge via the shared RetrofitClient and
 * returns the Flowable unchanged; nothing here checks the body or subscribes, so threading and
 * error handling fall to the caller.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsConfirmRechargeContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineYsConfirmRechargeModel implements MineYsConfirmRechargeContract.IMineYsConfirmRechargeModel {

    @Override
    public Flowable<BaseBean> ysConfirmRecharge(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).ysConfirmRecharge(body);
    }
}
