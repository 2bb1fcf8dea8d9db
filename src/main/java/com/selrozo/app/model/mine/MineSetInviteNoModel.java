/*
 * Submits an invite number through MineService.setInviteNo via the shared RetrofitClient,
 * forwarding the caller's body untouched and returning the Flowable without subscribing to it.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineSetInviteNoContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineSetInviteNoModel implements MineSetInviteNoContract.IMineSetInviteNoModel {
    @Override
    public Flowable<BaseBean> setInviteNo(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).setInviteNo(body);
    }
}
