/*
 * Runs a single ysIsSetWithdrawPwd request with no input at any layer; the model returns a
 * Flowable of BaseBean, and the view gets ysIsSetWithdrawPwdSuccess or ysIsSetWithdrawPwdFail.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MineYsIsSetWithdrawPwdContract {

    interface IMineYsIsSetWithdrawPwdView {

        void ysIsSetWithdrawPwdSuccess(BaseBean body);

        void ysIsSetWithdrawPwdFail(BaseBean body);
    }

    interface IMineYsIsSetWithdrawPwdModel {

        Flowable<BaseBean> ysIsSetWithdrawPwd();
    }

    interface IMineYsIsSetWithdrawPwdPresenter {

        void ysIsSetWithdrawPwd();
    }
}
