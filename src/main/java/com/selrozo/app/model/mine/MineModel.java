/*
 * Gathers three MineService calls, getUserInfo, scanQRCode and balance, each made through the
 * shared RetrofitClient with the Flowable returned unchanged for the caller to subscribe to.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineModel implements MineContract.IMineModel {

    /**
     * Same endpoint that MineInformationModel.userInfo calls.
     */
    @Override
    public Flowable<BaseBean> getUserInfo() {
        return RetrofitClient.getInstance().getService(MineService.class).getUserInfo();
    }

    /**
     * The only call in this class that takes a caller-built body.
     */
    @Override
    public Flowable<BaseBean> scanQRCode(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).scanQRCode(body);
    }

    @Override
    public Flowable<BaseBean> balance() {
        return RetrofitClient.getInstance().getService(MineService.class).balance();
    }
}
