/*
 * Fetches a bill detail through MineService.billDetail via the shared RetrofitClient; the caller's
 * body is forwarded as is and the Flowable returned unsubscribed.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineRedEnvelopeDetailContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineRedEnvelopeDetailModel implements MineRedEnvelopeDetailContract.IMineRedEnvelopeDetailModel {

    @Override
    public Flowable<BaseBean> getBillDetail(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).billDetail(body);
    }
}
