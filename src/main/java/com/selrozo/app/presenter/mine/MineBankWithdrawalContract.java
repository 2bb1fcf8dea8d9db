package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineBankWithdrawalContract {

    interface IMineBankWithdrawalView {

        void withdrawalInfoSuccess(BaseBean body);

        void withdrawalInfoFail(BaseBean body);

        void withdrawalSuccess(BaseBean body);

        void withdrawalFail(BaseBean body);
    }

    interface IMineBankWithdrawalModel {

        Flowable<BaseBean> withdrawalInfo();

        Flowable<BaseBean> withdrawal(RequestBody requestBody);
    }

    interface IMineBankWithdrawalPresenter {

        void withdrawalInfo();

        /**
         * All three are strings in this order. Swapping account, name and money still compiles, so
         * callers must keep the order.
         */
        void withdrawal(String account, String userName, String money);
    }
}
