package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineYsConfirmRechargeContract {

    interface IMineYsConfirmRechargeView {

        void ysConfirmRechargeSuccess(BaseBean body);

        void ysConfirmRechargeFail(BaseBean body);
    }

    interface IMineYsConfirmRechargeModel {

        Flowable<BaseBean> ysConfirmRecharge(RequestBody requestBody);
    }

    interface IMineYsConfirmRechargePresenter {

        /**
         * Both values are strings, smsCode included, so no numeric check happens at this layer.
         */
        void ysConfirmRecharge(String requestNo, String smsCode);
    }
}
