/*
 * Forwards the caller's body to MineService.ysConfirmWithdrawRegister via the shared
 * RetrofitClient and returns the Flowable unchanged; this class neither inspects the body nor
 * subscribes, so threading and error handling fall to the caller.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsConfirmWithdrawRegisterContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineYsConfirmWithdrawRegisterModel implements MineYsConfirmWithdrawRegisterContract.IMineYsConfirmWithdrawRegisterModel {

    @Override
    public Flowable<BaseBean> ysConfirmWithdrawRegister(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).ysConfirmWithdrawRegister(body);
    }
}
