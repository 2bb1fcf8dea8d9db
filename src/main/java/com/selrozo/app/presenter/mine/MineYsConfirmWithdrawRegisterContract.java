package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineYsConfirmWithdrawRegisterContract {

    interface IMineYsConfirmWithdrawRegisterView {

        void ysConfirmWithdrawRegisterSuccess(BaseBean body);

        void ysConfirmWithdrawRegisterFail(BaseBean body);
    }

    interface IMineYsConfirmWithdrawRegisterModel {

        Flowable<BaseBean> ysConfirmWithdrawRegister(RequestBody requestBody);
    }

    interface IMineYsConfirmWithdrawRegisterPresenter {

        /**
         * Takes requestNo, authSn and smsCode in that order; all are strings, so a misordering
         * compiles. The model gets them as one body.
         */
        void ysConfirmWithdrawRegister(String requestNo, String authSn, String smsCode);
    }
}
