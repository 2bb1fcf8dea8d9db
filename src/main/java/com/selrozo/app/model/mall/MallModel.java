/*
 * Loads mall goods by returning MallService.goods() from RetrofitClient unchanged. It sends no
 * request body and stores no state.
 */
package com.selrozo.app.model.mall;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mall.MallContract;
import com.selrozo.app.request.MallService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MallModel implements MallContract.IMallModel {
    @Override
    public Flowable<BaseBean> goods() {
        return RetrofitClient.getInstance().getService(MallService.class).goods();
    }
}
