/*
 * Declares roles for phone registration: requesting a verification code, registering, logging in,
 * fetching user info and calling getRelFlag. Each presenter method takes strings or nothing. The
 * matching model method takes a RequestBody or nothing and returns a Flowable of BaseBean. Each
 * request has its own Success and Fail pair on the view.
 */
package com.selrozo.app.presenter.login;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface RegisterContract {

    interface IRegisterView{

        void getVerificationSuccess(BaseBean baseBean);

        void getVerificationFail(BaseBean baseBean);

        void registerSuccess(BaseBean baseBean);

        void registerFail(BaseBean baseBean);

        void loginSuccess(BaseBean baseBean);

        void loginFail(BaseBean baseBean);

        void getUserInfoSuccess(BaseBean baseBean);

        void getUserInfoFail(BaseBean baseBean);

        /**
         * These two callbacks pair with getRelFlag, which takes no argument on either the
         * presenter or the model side.
         */
        void getRelFlagSuccess(BaseBean baseBean);

        void getRelFlagFail(BaseBean baseBean);
    }

    interface IRegisterPresenter{

        void getVerification(String phone);

        /**
         * Every field is a string, including userAvatar and wechat; the presenter builds the request
         * body from them.
         */
        void register(String phone, String password, String verificationCode, String userName, String userAvatar, String wechat, String invitationCode);

        void login(String phone, String pwd);

        void getUserInfo();

        void getRelFlag();
    }

    interface IRegisterModel{

        Flowable<BaseBean> getVerification(RequestBody raw);

        Flowable<BaseBean> register(RequestBody raw);

        Flowable<BaseBean> login(RequestBody raw);

        /**
         * getUserInfo and getRelFlag send no body, unlike the three calls above them.
         */
        Flowable<BaseBean> getUserInfo();

        Flowable<BaseBean> getRelFlag();
    }
}
