/*
 * Lists orders and changes them through MineService but pays an order through MallService, each
 * via the shared RetrofitClient with the Flowable returned unchanged.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineOrderContract;
import com.selrozo.app.request.MallService;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineOrderModel implements MineOrderContract.IMineOrderModel {
    @Override
    public Flowable<BaseBean> getOrder() {
        return RetrofitClient.getInstance().getService(MineService.class).getOrder();
    }

    /**
     * Payment uses MallService.orderPay, a different service interface from the other two calls
     * here, so changes to payment requests belong there.
     */
    @Override
    public Flowable<BaseBean> orderPay(RequestBody body) {
        return RetrofitClient.getInstance().getService(MallService.class).orderPay(body);
    }

    @Override
    public Flowable<BaseBean> changeOrder(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).changeOrder(body);
    }
}
