/*
 * Groups three independent requests behind view, model and presenter roles: user info, balance and
 * a scanned QR code. Only the scan sends input, which the presenter must wrap in a RequestBody for
 * the model.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineContract {

    interface IMineView {

        void getUserInfoSuccess(BaseBean body);

        void getUserInfoFail(BaseBean body);

        void getBalanceSuccess(BaseBean body);

        void getBalanceFail(BaseBean body);

        void scanQRCodeSuccess(BaseBean body);

        void scanQRCodeFail(BaseBean body);
    }

    interface IMineModel {

        Flowable<BaseBean> getUserInfo();

        /**
         * The model method is balance, while the presenter and view use getBalance.
         */
        Flowable<BaseBean> balance();

        Flowable<BaseBean> scanQRCode(RequestBody requestBody);
    }

    interface IMinePresenter {

        void getUserInfo();

        void getBalance();

        void scanQRCode(String scanQRCodeResult);
    }
}
