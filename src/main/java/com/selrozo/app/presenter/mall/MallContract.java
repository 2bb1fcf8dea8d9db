/*
 * Declares the contract for loading goods: the model returns a Flowable of BaseBean, and the view
 * gets one success or one failure callback.
 */
package com.selrozo.app.presenter.mall;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MallContract {

    interface IMallModel{

        Flowable<BaseBean> goods();

    }

    interface IMallView{

        void getGoodsSuccess(BaseBean msg);

        void getGoodsFail(BaseBean msg);

    }

    interface IMallPresenter{

        void getGoods();
    }

}
