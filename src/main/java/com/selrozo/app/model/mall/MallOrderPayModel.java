/*
 * Pays for an order by forwarding the caller-built body to MallService.orderPay via RetrofitClient
 * and returning that Flowable unchanged. Creating the order is a separate call,
 * MallOrderDetailModel.createOrder.
 */
package com.selrozo.app.model.mall;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mall.MallOrderPayContract;
import com.selrozo.app.request.MallService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MallOrderPayModel implements MallOrderPayContract.IMallOrderPayModel {
    @Override
    public Flowable<BaseBean> orderPay(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MallService.class).orderPay(requestBody);
    }
}
