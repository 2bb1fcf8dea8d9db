/*
 * Queries MineService.ysIsSetWithdrawPwd with no arguments via the shared RetrofitClient; the
 * result comes in the BaseBean emitted by the returned Flowable, which is handed back
 * unsubscribed.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsIsSetWithdrawPwdContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MineYsIsSetWithdrawPwdModel implements MineYsIsSetWithdrawPwdContract.IMineYsIsSetWithdrawPwdModel {

    @Override
    public Flowable<BaseBean> ysIsSetWithdrawPwd() {
        return RetrofitClient.getInstance().getService(MineService.class).ysIsSetWithdrawPwd();
    }
}
