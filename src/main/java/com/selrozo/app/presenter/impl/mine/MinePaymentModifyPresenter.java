/*
 * Handles changing the payment password in two calls: one asks for a verification code for a phone
 * number, and the other submits that code with the new password entered twice. The presenter keeps
 * nothing between the calls, so it does not itself check that a code was requested first. Both
 * calls run on the io scheduler and report on the main thread. Code 200 goes to the success
 * callback, while other codes and thrown errors, logged and turned into a code-0 bean, go to the
 * fail callback.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MinePaymentModifyModel;
import com.selrozo.app.presenter.mine.MinePaymentModifyContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MinePaymentModifyPresenter implements MinePaymentModifyContract.IMinePaymentModifyPresenter {
    private final MinePaymentModifyContract.IMinePaymentModifyView mMinePaymentModifyView;
    private final MinePaymentModifyContract.IMinePaymentModifyModel minePaymentModifyModel;

    public MinePaymentModifyPresenter(MinePaymentModifyContract.IMinePaymentModifyView minePaymentModifyView) {
        this.mMinePaymentModifyView = minePaymentModifyView;
        // The model is created per presenter rather than injected.
        minePaymentModifyModel = new MinePaymentModifyModel();
    }

    /**
     * Asks the server to send a code to phone; the answer arrives only through the view callbacks.
     */
    @Override
    public void getVerification(String phone) {
        Map<String, Object> data = new HashMap<>();
        // Sends the type as the string "4", distinct from the values used by the other
        // code-requesting presenters.
        data.put("type", "4");
        data.put("phone", phone);
        minePaymentModifyModel.getVerification(GsonUtils.getRequestBody(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMinePaymentModifyView.getVerificationSuccess(baseBean);
                        } else {
                            mMinePaymentModifyView.getVerificationFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMinePaymentModifyView.getVerificationFail(errorBean);
                    }
                });
    }

    /**
     * Both password entries are forwarded without being compared here, so a mismatch is reported
     * only if the server rejects it.
     */
    @Override
    public void modifyPayPassword(String verification, String password, String surePassword) {
        Map<String, Object> data = new HashMap<>();
        data.put("verification", verification);
        data.put("password", password);
        data.put("surePassword", surePassword);
        minePaymentModifyModel.modifyPayPassword(GsonUtils.getRequestBody(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only a code of exactly 200 is treated as a changed password.
                        if (baseBean.getCode() == 200) {
                            mMinePaymentModifyView.modifyPayPasswordSuccess(baseBean);
                        } else {
                            mMinePaymentModifyView.modifyPayPasswordFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMinePaymentModifyView.modifyPayPasswordFail(errorBean);
                    }
                });
    }
}
