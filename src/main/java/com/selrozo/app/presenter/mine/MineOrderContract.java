/*
 * Loads orders, pays for one and changes one through view, model and presenter roles. The
 * presenter takes order ids as strings, and the model sends each pay or change request as a
 * RequestBody.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineOrderContract {

    interface IMineOrderView {

        void getOrderSuccess(BaseBean body);

        void getOrderFail(BaseBean body);

        void orderPaySuccess(BaseBean body);

        void orderPayFail(BaseBean body);

        void changeOrderSuccess(BaseBean body);

        void changeOrderFail(BaseBean body);
    }

    interface IMineOrderModel {

        /**
         * Takes no body, so the order list request carries no filter from the presenter.
         */
        Flowable<BaseBean> getOrder();

        Flowable<BaseBean> orderPay(RequestBody requestBody);

        Flowable<BaseBean> changeOrder(RequestBody requestBody);
    }

    interface IMineOrderPresenter {

        void getOrder();

        void orderPay(String orderId);

        /**
         * The model's changeOrder takes one body, so type must be folded into it along with
         * orderId.
         */
        void changeOrder(String type, String orderId);
    }
}
