/*
 * Declares roles for logging in with a phone number and a verification code. The flow uses three
 * requests, each with Success and Fail callbacks on the view: getVerification for the phone,
 * loginByVerification with the phone and the code, and getUserInfo, which takes no input.
 */
package com.selrozo.app.presenter.login;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface VerificationLoginContract {

    interface IVerificationLoginView{

        void getVerificationSuccess(BaseBean baseBean);

        void getVerificationFail(BaseBean baseBean);

        void loginSuccess(BaseBean baseBean);

        void loginFail(BaseBean baseBean);

        void getUserInfoSuccess(BaseBean baseBean);

        void getUserInfoFail(BaseBean baseBean);
    }

    interface IVerificationLoginPresenter{

        void getVerification(String phone);

        void loginByVerification(String phone, String verificationCode);

        void getUserInfo();
    }

    interface IVerificationLoginModel{
        /**
         * The presenter's string arguments reach the model as a RequestBody for both phone-based
         * calls.
         */
        Flowable<BaseBean> getVerification(RequestBody raw);

        Flowable<BaseBean> loginByVerification(RequestBody raw);

        Flowable<BaseBean> getUserInfo();
    }
}
