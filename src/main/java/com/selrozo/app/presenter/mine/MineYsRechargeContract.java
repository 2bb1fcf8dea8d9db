/*
 * Sends one ysRecharge request: the presenter takes the amount as a string, the model receives it
 * inside a RequestBody, and the view gets a success or fail callback.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineYsRechargeContract {

    interface IMineYsRechargeView {

        void ysRechargeSuccess(BaseBean body);

        void ysRechargeFail(BaseBean body);
    }

    interface IMineYsRechargeModel {

        Flowable<BaseBean> ysRecharge(RequestBody requestBody);
    }

    interface IMineYsRechargePresenter {

        void ysRecharge(String amount);
    }
}
