/*
 * Drives a verification-code login screen by sending a code request, a code login and a user-info
 * request through a model it creates itself, then reporting each outcome to the view passed into
 * its constructor. Every request runs on an RxJava IO thread, and its result is delivered on the
 * Android main thread. A response with code 200 goes to the view's success callback, while any
 * other code or a thrown error goes to the matching fail callback.
 */
package com.selrozo.app.presenter.impl.login;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.login.VerificationLoginModel;
import com.selrozo.app.presenter.login.VerificationLoginContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class VerificationLoginPresenter implements VerificationLoginContract.IVerificationLoginPresenter {

    /**
     * Receives every outcome; it is set once in the constructor and is called only from the
     * main-thread callbacks below.
     */
    private final VerificationLoginContract.IVerificationLoginView mVerificationLoginView;
    private final VerificationLoginContract.IVerificationLoginModel verificationLoginModel;

    public VerificationLoginPresenter(VerificationLoginContract.IVerificationLoginView mVerificationLoginView) {
        this.mVerificationLoginView = mVerificationLoginView;
        // The model is built here rather than injected, so each presenter owns its own instance.
        verificationLoginModel = new VerificationLoginModel();
    }

    @Override
    public void getVerification(String phone) {
        Map<String,String> map=new HashMap<>();
        map.put("phone", phone);
        // The request carries the phone plus a fixed type value of "2"; GsonUtils.getRequestBody
        // turns the map into the body handed to the model.
        map.put("type", "2");
       // subscribeOn moves the network call to the IO scheduler, and observeOn switches delivery
       // back to the main thread so the view may touch UI.
       verificationLoginModel.getVerification(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Consumer<BaseBean>() {
                   @Override
                   public void accept(BaseBean baseBean) throws Throwable {
                       if(baseBean.getCode()==200){
                           mVerificationLoginView.getVerificationSuccess(baseBean);
                       }else {
                           mVerificationLoginView.getVerificationFail(baseBean);
                       }
                   }
               },new Consumer<Throwable>() {
                   @Override
                   public void accept(Throwable throwable) throws Throwable {
                       // A thrown error has no server bean, so one is built here from 0, the
                       // literal "file" and a fixed message, letting the view handle it the same
                       // way as a rejected request.
                       BaseBean baseBean=new BaseBean<>(0,"file", "获取验证码失败");
                        mVerificationLoginView.getVerificationFail(baseBean);
                   }
               });
    }

    @Override
    public void loginByVerification(String phone, String verification) {
        Map<String,String> map=new HashMap<>();
        map.put("phone", phone);
        map.put("verification", verification);
        verificationLoginModel.loginByVerification(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode()==200){
                            mVerificationLoginView.loginSuccess(baseBean);
                        }else {
                            mVerificationLoginView.loginFail(baseBean);
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因登录失败");
                        mVerificationLoginView.loginFail(baseBean);
                    }
                });
    }

    @Override
    public void getUserInfo() {
        // Unlike the other two calls, this one builds no request map and passes nothing to the
        // model.
        verificationLoginModel.getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable{
                        if(baseBean.getCode()==200){
                            mVerificationLoginView.getUserInfoSuccess(baseBean);
                        }else {
                            mVerificationLoginView.getUserInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因请求失败");
                        mVerificationLoginView.getUserInfoFail(baseBean);
                    }
                });

    }
}
