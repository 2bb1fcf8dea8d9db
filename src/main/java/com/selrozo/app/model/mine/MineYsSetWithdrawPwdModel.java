/*
 * Calls MineService.ysSetWithdrawPwd with no request body, unlike setPayPassword in
 * MinePaymentSetModel, which sends one; the Flowable comes back unsubscribed.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsSetWithdrawPwdContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MineYsSetWithdrawPwdModel implements MineYsSetWithdrawPwdContract.IMineYsSetWithdrawPwdModel {

    @Override
    public Flowable<BaseBean> ysSetWithdrawPwd() {
        return RetrofitClient.getInstance().getService(MineService.class).ysSetWithdrawPwd();
    }
}
