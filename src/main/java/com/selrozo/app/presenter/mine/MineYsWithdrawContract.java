/*
 * Sends one ysWithdraw request: the presenter takes the amount as a string, the model receives it
 * inside a RequestBody, and the view gets a success or fail callback.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineYsWithdrawContract {

    interface IMineYsWithdrawView {

        void ysWithdrawSuccess(BaseBean body);

        void ysWithdrawFail(BaseBean body);
    }

    interface IMineYsWithdrawModel {

        Flowable<BaseBean> ysWithdraw(RequestBody requestBody);
    }

    interface IMineYsWithdrawPresenter {

        void ysWithdraw(String amount);
    }
}
