package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineWithdrawalContract {

    interface IMineWithdrawalView {

        void withdrawalInfoSuccess(BaseBean body);

        void withdrawalInfoFail(BaseBean body);

        void withdrawalSuccess(BaseBean body);

        void withdrawalFail(BaseBean body);
    }

    interface IMineWithdrawalModel {

        Flowable<BaseBean> withdrawalInfo();

        Flowable<BaseBean> withdrawal(RequestBody requestBody);
    }

    interface IMineWithdrawalPresenter {

        void withdrawalInfo();

        /**
         * Same parameter order as MineBankWithdrawalContract: account, name, amount. All are
         * strings, so a swapped order still compiles.
         */
        void withdrawal(String account, String actualName, String amount);
    }
}
