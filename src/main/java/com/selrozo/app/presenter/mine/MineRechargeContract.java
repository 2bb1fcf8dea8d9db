package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

/**
 * Fetching recharge info and recharging are separate requests. The recharge takes its whole
 * amount as one string.
 */
public interface MineRechargeContract {

    interface IMineRechargeView {

        void rechargeInfoSuccess(BaseBean body);

        void rechargeInfoFail(BaseBean body);

        void rechargeSuccess(BaseBean body);

        void rechargeFail(BaseBean body);
    }

    interface IMineRechargeModel {

        Flowable<BaseBean> rechargeInfo();

        Flowable<BaseBean> recharge(RequestBody requestBody);
    }

    interface IMineRechargePresenter {

        void rechargeInfo();

        void recharge(String money);
    }
}
