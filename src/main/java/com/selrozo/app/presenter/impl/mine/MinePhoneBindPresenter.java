/*
 * Binds a new phone number in two steps: it requests a verification code for the phone, then
 * submits the phone together with the received code. No state is shared between the two calls, so
 * the view decides when the second may run. Both run on the io scheduler and report on the main
 * thread. A 200 reply goes to the success callback, and any other code or a thrown error goes to
 * the fail callback. Thrown errors are not logged here.
 */
package com.selrozo.app.presenter.impl.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MinePhoneBindModel;
import com.selrozo.app.presenter.mine.MinePhoneBindContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MinePhoneBindPresenter implements MinePhoneBindContract.IMinePhoneBindPresenter {
    private final MinePhoneBindContract.IMinePhoneBindView mMinePhoneBindView;
    private final MinePhoneBindContract.IMinePhoneBindModel minePhoneBindModel;

    public MinePhoneBindPresenter(MinePhoneBindContract.IMinePhoneBindView view) {
        this.mMinePhoneBindView = view;
        this.minePhoneBindModel = new MinePhoneBindModel();
    }

    /**
     * Requests a code for phone and sends the type as the string "5".
     */
    @Override
    public void getVerification(String phone) {
        Map<String, Object> data = new HashMap<>();
        data.put("phone", phone);
        data.put("type", "5");
        minePhoneBindModel.getVerification(GsonUtils.getRequestBody(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // The bean is passed to the view whole, so any message the server returned
                        // is available for display.
                        if (baseBean.getCode() == 200) {
                            mMinePhoneBindView.getVerificationSuccess(baseBean);
                        } else {
                            mMinePhoneBindView.getVerificationFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The throwable is discarded; the view only learns that the request
                        // failed, through a code-0 bean.
                        BaseBean errorBean = new BaseBean(0, "file", "获取验证码失败");
                        mMinePhoneBindView.getVerificationFail(errorBean);
                    }
                });
    }

    /**
     * Sends the phone and the code together in one body, so both belong to the same request and
     * the server pairs them.
     */
    @Override
    public void userModifyPhone(String phone, String verificationCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("phone", phone);
        data.put("verificationCode", verificationCode);
        minePhoneBindModel.userModifyPhone(GsonUtils.getRequestBody(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only exactly 200 means the phone was changed.
                        if (baseBean.getCode() == 200) {
                            mMinePhoneBindView.userModifyPhoneSuccess(baseBean);
                        } else {
                            mMinePhoneBindView.userModifyPhoneFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Uses the same fixed message as the code-request error path, so the view
                        // receives identical text for both local failures.
                        BaseBean errorBean = new BaseBean(0, "file", "获取验证码失败");
                        mMinePhoneBindView.userModifyPhoneFail(errorBean);
                    }
                });
    }
}
