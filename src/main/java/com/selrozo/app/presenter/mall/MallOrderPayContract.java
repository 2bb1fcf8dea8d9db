/*
 * Pays for an order in three roles: the presenter takes only an order id String, the model an
 * OkHttp RequestBody, and the view gets a BaseBean result on success or failure.
 */
package com.selrozo.app.presenter.mall;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MallOrderPayContract {

    interface IMallOrderPayModel{

        Flowable<BaseBean> orderPay(RequestBody body);

    }

    interface IMallOrderPayView{

        void orderPaySuccess(BaseBean msg);

        void orderPayFail(BaseBean msg);
    }

    interface IMallOrderPayPresenter{

        void orderPay(String orderId);
    }

}
