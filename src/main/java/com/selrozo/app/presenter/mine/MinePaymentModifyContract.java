/*
 * Covers changing the payment password with two model requests: getVerification takes a phone, and
 * modifyPayPassword takes a verification value with the password and its confirmation. The
 * contract does not tie the two calls together, so callers must keep any order between them.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MinePaymentModifyContract {

    interface IMinePaymentModifyView {

        void getVerificationSuccess(BaseBean body);

        void getVerificationFail(BaseBean body);

        void modifyPayPasswordSuccess(BaseBean body);

        void modifyPayPasswordFail(BaseBean body);
    }

    interface IMinePaymentModifyModel {

        Flowable<BaseBean> getVerification(RequestBody requestBody);

        Flowable<BaseBean> modifyPayPassword(RequestBody requestBody);
    }

    interface IMinePaymentModifyPresenter {

        void getVerification(String phone);

        /**
         * Takes code, password and surePassword in order; a swap still compiles. Results arrive as
         * modifyPayPasswordSuccess or modifyPayPasswordFail.
         */
        void modifyPayPassword(String verification, String password, String surePassword);
    }
}
