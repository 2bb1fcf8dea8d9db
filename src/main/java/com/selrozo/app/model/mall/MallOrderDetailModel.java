/*
 * Creates an order by posting the caller-built request body to MallService.createOrder through
 * RetrofitClient. Paying is a separate call in MallOrderPayModel. The Flowable is returned
 * unchanged.
 */
package com.selrozo.app.model.mall;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mall.MallOrderDetailContract;
import com.selrozo.app.request.MallService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MallOrderDetailModel implements MallOrderDetailContract.IMallOrderDetailModel {
    @Override
    public Flowable<BaseBean> createOrder(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MallService.class).createOrder(requestBody);
    }
}
