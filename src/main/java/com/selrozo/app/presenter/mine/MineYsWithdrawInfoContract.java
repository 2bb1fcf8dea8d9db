/*
 * Runs a single ysWithdrawInfo request with no input; the model returns a Flowable of BaseBean and
 * the view gets ysWithdrawInfoSuccess or ysWithdrawInfoFail.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MineYsWithdrawInfoContract {

    interface IMineYsWithdrawInfoView {

        void ysWithdrawInfoSuccess(BaseBean body);

        void ysWithdrawInfoFail(BaseBean body);
    }

    interface IMineYsWithdrawInfoModel {

        Flowable<BaseBean> ysWithdrawInfo();
    }

    interface IMineYsWithdrawInfoPresenter {

        void ysWithdrawInfo();
    }
}
