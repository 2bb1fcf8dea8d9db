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
         * Takes the whole request as one string, unlike the modify flow, which takes phone, code
         * and password separately.
         */
        void setPayPassword(String requestStr);
    }
}
