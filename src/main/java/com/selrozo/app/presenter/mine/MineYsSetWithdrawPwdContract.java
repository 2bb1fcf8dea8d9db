/*
 * Runs a single ysSetWithdrawPwd request; neither presenter nor model takes input, so nothing from
 * the caller is sent, and the view gets a success or fail callback.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MineYsSetWithdrawPwdContract {

    interface IMineYsSetWithdrawPwdView {

        void ysSetWithdrawPwdSuccess(BaseBean body);

        void ysSetWithdrawPwdFail(BaseBean body);
    }

    interface IMineYsSetWithdrawPwdModel {

        Flowable<BaseBean> ysSetWithdrawPwd();
    }

    interface IMineYsSetWithdrawPwdPresenter {

        void ysSetWithdrawPwd();
    }
}
