/*
 * Fetches recharge info and nothing else. It takes no input, returns a Flowable of BaseBean, and
 * reports through rechargeInfoSuccess or rechargeInfoFail.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MineRechargeWayContract {

    interface IMineRechargeWayView {

        void rechargeInfoSuccess(BaseBean body);

        void rechargeInfoFail(BaseBean body);
    }

    interface IMineRechargeWayModel {

        Flowable<BaseBean> rechargeInfo();
    }

    interface IMineRechargeWayPresenter {

        void rechargeInfo();
    }
}
