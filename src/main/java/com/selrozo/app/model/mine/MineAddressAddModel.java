/*
 * Sends new or edited address data to the server through the MineService proxy from the shared
 * RetrofitClient instance, returning each call's Flowable unchanged for the caller to subscribe
 * to.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineAddressAddContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineAddressAddModel implements MineAddressAddContract.IMineAddressAddModel {
    /**
     * Creating an address goes to the setAddress endpoint, while editing uses modifyAddress.
     */
    @Override
    public Flowable<BaseBean> createAddress(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).setAddress(body);
    }

    @Override
    public Flowable<BaseBean> modifyAddress(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).modifyAddress(body);
    }
}
