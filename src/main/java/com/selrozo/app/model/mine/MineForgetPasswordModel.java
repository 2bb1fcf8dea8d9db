/*
 * Pairs two calls, getVerification through LoginService and userModifyPasswordVerification through
 * MineService, both via the shared RetrofitClient with their Flowables returned unchanged and no
 * order between them enforced here.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineForgetPasswordContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineForgetPasswordModel implements MineForgetPasswordContract.IMineForgetPasswordModel {
    /**
     * Reuses the same LoginService endpoint that MinePaymentModifyModel and MinePhoneBindModel
     * call.
     */
    @Override
    public Flowable<BaseBean> getVerification(RequestBody body) {
        return RetrofitClient.getInstance().getService(LoginService.class).getVerification(body);
    }

    @Override
    public Flowable<BaseBean> userModifyPasswordVerification(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).userModifyPasswordVerification(body);
    }
}
