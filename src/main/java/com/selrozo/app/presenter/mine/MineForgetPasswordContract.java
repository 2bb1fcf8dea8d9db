package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineForgetPasswordContract {

    interface IMineForgetPasswordView {

        void getVerificationSuccess(BaseBean body);

        void getVerificationFail(BaseBean body);

        void modifyPasswordSuccess(BaseBean body);

        void modifyPasswordFail(BaseBean body);
    }

    interface IMineForgetPasswordModel {

        Flowable<BaseBean> getVerification(RequestBody requestBody);

        Flowable<BaseBean> userModifyPasswordVerification(RequestBody requestBody);
    }

    interface IMineForgetPasswordPresenter {

        void getVerification(String phone);

        /**
         * Takes code, password and surePassword in order; all are strings, so a swap compiles.
         * Results arrive as modifyPasswordSuccess or modifyPasswordFail, not under this method's
         * name.
         */
        void userModifyPasswordVerification(String verification, String password, String surePassword);
    }
}
