/*
 * Runs a single ysWithdrawRegister request with no input at any layer. The model yields a Flowable
 * of BaseBean, and the view gets ysWithdrawRegisterSuccess or ysWithdrawRegisterFail.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MineYsWithdrawRegisterContract {

    interface IMineYsWithdrawRegisterView {

        void ysWithdrawRegisterSuccess(BaseBean body);

        void ysWithdrawRegisterFail(BaseBean body);
    }

    interface IMineYsWithdrawRegisterModel {

        /**
         * Takes no body, unlike ysConfirmWithdrawRegister, which sends requestNo, authSn, smsCode.
         */
        Flowable<BaseBean> ysWithdrawRegister();
    }

    interface IMineYsWithdrawRegisterPresenter {

        void ysWithdrawRegister();
    }
}
