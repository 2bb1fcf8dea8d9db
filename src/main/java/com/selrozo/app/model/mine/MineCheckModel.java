/*
 * Requests the bill list through MineService.billList using the shared RetrofitClient; the
 * caller's body is forwarded untouched and the Flowable is returned without subscribing.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineCheckContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineCheckModel implements MineCheckContract.IMineCheckModel {

    @Override
    public Flowable<BaseBean> getBillList(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).billList(body);
    }
}
