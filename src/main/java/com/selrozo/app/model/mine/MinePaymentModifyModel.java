/*
 * Offers getVerification through LoginService and modifyPayPassword through MineService; this
 * class does not enforce any order between them, and both return their Flowables from the shared
 * RetrofitClient unchanged.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MinePaymentModifyContract;
import com.selrozo.app.request.LoginService;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MinePaymentModifyModel implements MinePaymentModifyContract.IMinePaymentModifyModel {

    /**
     * Identical to getVerification in MinePhoneBindModel and MineForgetPasswordModel.
     */
    @Override
    public Flowable<BaseBean> getVerification(RequestBody body) {
        return RetrofitClient.getInstance().getService(LoginService.class).getVerification(body);
    }

    @Override
    public Flowable<BaseBean> modifyPayPassword(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).modifyPayPassword(body);
    }
}
