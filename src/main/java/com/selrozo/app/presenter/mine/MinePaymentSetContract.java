package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MinePaymentSetContract {

    interface IMinePaymentSetView {

        void setPayPasswordSuccess(BaseBean body);

        void setPayPasswordFail(BaseBean body);
    }

    interface IMinePaymentSetModel {

        Flowable<BaseBean> setPayPassword(RequestBody requestBody);
    }

    interface IMinePaymentSetPresenter {

        /**
         * Takes only the new password, unlike the modify flow, which takes code, password and its
         * confirmation separately.
         */
        void setPayPassword(String payPassword);
    }
}
