/*
 * Offers getVerification through LoginService and userModifyPhone through MineService, both via
 * the shared RetrofitClient with each Flowable returned unchanged; no ordering between the two is
 * enforced here.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MinePhoneBindContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MinePhoneBindModel implements MinePhoneBindContract.IMinePhoneBindModel {

    /**
     * Identical to getVerification in MinePaymentModifyModel and MineForgetPasswordModel.
     */
    @Override
    public Flowable<BaseBean> getVerification(RequestBody body) {
        return RetrofitClient.getInstance().getService(LoginService.class).getVerification(body);
    }

    @Override
    public Flowable<BaseBean> userModifyPhone(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).userModifyPhone(body);
    }
}
