/*
 * Queries MineService.ysIsOpenWithdraw with no arguments via the shared RetrofitClient; the answer
 * arrives in the BaseBean emitted by the returned Flowable, which the caller must subscribe to.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineYsIsOpenWithdrawContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MineYsIsOpenWithdrawModel implements MineYsIsOpenWithdrawContract.IMineYsIsOpenWithdrawModel {

    @Override
    public Flowable<BaseBean> ysIsOpenWithdraw() {
        return RetrofitClient.getInstance().getService(MineService.class).ysIsOpenWithdraw();
    }
}
