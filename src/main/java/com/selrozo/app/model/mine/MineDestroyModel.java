/*
 * Calls MineService.userDelete with no arguments through the shared RetrofitClient, so nothing
 * from the caller shapes the request; the Flowable is returned unsubscribed for the caller to run.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineDestroyContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MineDestroyModel implements MineDestroyContract.IMineDestroyModel {

    @Override
    public Flowable<BaseBean> destroy() {
        return RetrofitClient.getInstance().getService(MineService.class).userDelete();
    }
}
