/*
 * Splits order creation into model, view and presenter: the presenter takes a list of
 * ShoppingCartBean items, the model takes an OkHttp RequestBody, and the view receives the
 * BaseBean result.
 */
package com.selrozo.app.presenter.mall;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.ShoppingCartBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.RequestBody;

public interface MallOrderDetailContract {

    interface IMallOrderDetailModel{

        Flowable<BaseBean> createOrder(RequestBody body);

    }

    interface IMallOrderDetailView{

        void createOrderSuccess(BaseBean msg);

        void createOrderFail(BaseBean msg);
    }

    interface IMallOrderDetailPresenter{

        void createOrder(List<ShoppingCartBean> goods);
    }

}
