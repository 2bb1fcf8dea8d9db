/*
 * Binds a phone through view, model and presenter roles. getVerification takes the phone, and
 * userModifyPhone takes the phone with a code, each wrapped in a RequestBody for the model.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MinePhoneBindContract {

    interface IMinePhoneBindView {

        void getVerificationSuccess(BaseBean body);

        void getVerificationFail(BaseBean body);

        void userModifyPhoneSuccess(BaseBean body);

        void userModifyPhoneFail(BaseBean body);
    }

    interface IMinePhoneBindModel {

        Flowable<BaseBean> getVerification(RequestBody requestBody);

        Flowable<BaseBean> userModifyPhone(RequestBody requestBody);
    }

    interface IMinePhoneBindPresenter {

        void getVerification(String phone);

        /**
         * Phone comes before code; both are strings, so a swap compiles.
         */
        void userModifyPhone(String phone, String code);
    }
}
