/*
 * Fetches recharge info and submits a recharge through view, model and presenter roles. The info
 * call takes no input, and the recharge amount arrives as one string that the presenter must wrap
 * in a RequestBody.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineBankRechargeContract {

    interface IMineBankRechargeView {

        void rechargeInfoSuccess(BaseBean body);

        void rechargeInfoFail(BaseBean body);

        void rechargeSuccess(BaseBean body);

        void rechargeFail(BaseBean body);
    }

    interface IMineBankRechargeModel {

        Flowable<BaseBean> rechargeInfo();

        Flowable<BaseBean> recharge(RequestBody requestBody);
    }

    interface IMineBankRechargePresenter {

        void rechargeInfo();

        void recharge(String money);
    }
}
