/*
 * Drives the forgotten-password screen by turning its inputs into JSON request bodies and handing
 * them to a model this presenter creates for itself. Each outcome goes back to the view it was
 * built with. Every call does its network work on the RxJava io scheduler and delivers the result
 * on the Android main thread, so view callbacks may touch widgets. A reply with code 200 goes to
 * the success callback and any other code to the fail callback, while a thrown error is logged and
 * replaced by a locally built failure bean.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineForgetPasswordModel;
import com.selrozo.app.presenter.mine.MineForgetPasswordContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineForgetPasswordPresenter implements MineForgetPasswordContract.IMineForgetPasswordPresenter {
    /**
     * Receives every success and fail callback; it is supplied by the caller and held for the
     * presenter's whole lifetime.
     */
    private final MineForgetPasswordContract.IMineForgetPasswordView mMineForgetPasswordView;
    private final MineForgetPasswordContract.IMineForgetPasswordModel mineForgetPasswordModel;

    public MineForgetPasswordPresenter(MineForgetPasswordContract.IMineForgetPasswordView view) {
        this.mMineForgetPasswordView = view;
        // The model is created here rather than passed in, so each presenter talks to its own
        // model instance.
        this.mineForgetPasswordModel = new MineForgetPasswordModel();
    }

    /**
     * Requests a verification code for the given phone; the result never comes back as a return
     * value, only later through getVerificationSuccess or getVerificationFail.
     */
    @Override
    public void getVerification(String phone) {
        Map<String, Object> data = new HashMap<>();
        data.put("phone", phone);
        // The type goes out as the string "3", not a number; the sibling presenters send other
        // values here for their own code requests.
        data.put("type", "3");
        mineForgetPasswordModel.getVerification(GsonUtils.getRequestBody(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only exactly 200 counts as success, and the whole bean, message
                        // included, is passed on either way.
                        if (baseBean.getCode() == 200) {
                            mMineForgetPasswordView.getVerificationSuccess(baseBean);
                        } else {
                            mMineForgetPasswordView.getVerificationFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Code 0 marks a failure produced on the device, so the view handles it
                        // through the same fail callback as a server rejection.
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineForgetPasswordView.getVerificationFail(errorBean);
                    }
                });
    }

    /**
     * Sends the code and both password entries exactly as typed; the presenter does not compare
     * the two passwords itself.
     */
    @Override
    public void userModifyPasswordVerification(String verification, String password, String surePassword) {
        Map<String, Object> data = new HashMap<>();
        data.put("verification", verification);
        data.put("password", password);
        data.put("surePassword", surePassword);
        mineForgetPasswordModel.userModifyPasswordVerification(GsonUtils.getRequestBody(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineForgetPasswordView.modifyPasswordSuccess(baseBean);
                        } else {
                            mMineForgetPasswordView.modifyPasswordFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineForgetPasswordView.modifyPasswordFail(errorBean);
                    }
                });
    }
}
