/*
 * Runs a single ysIsOpenWithdraw request with no input at any layer; the model returns a Flowable
 * of BaseBean and the view gets a success or fail callback.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MineYsIsOpenWithdrawContract {

    interface IMineYsIsOpenWithdrawView {

        void ysIsOpenWithdrawSuccess(BaseBean body);

        void ysIsOpenWithdrawFail(BaseBean body);
    }

    interface IMineYsIsOpenWithdrawModel {

        Flowable<BaseBean> ysIsOpenWithdraw();
    }

    interface IMineYsIsOpenWithdrawPresenter {

        void ysIsOpenWithdraw();
    }
}
