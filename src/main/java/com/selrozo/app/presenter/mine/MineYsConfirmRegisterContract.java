/*
 * Confirms a registration in one request through view, model and presenter roles. The model yields
 * a Flowable of BaseBean, and the view learns the outcome through ysConfirmRegisterSuccess or
 * ysConfirmRegisterFail.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineYsConfirmRegisterContract {

    interface IMineYsConfirmRegisterView {

        void ysConfirmRegisterSuccess(BaseBean body);

        void ysConfirmRegisterFail(BaseBean body);
    }

    interface IMineYsConfirmRegisterModel {

        Flowable<BaseBean> ysConfirmRegister(RequestBody requestBody);
    }

    interface IMineYsConfirmRegisterPresenter {

        /**
         * Takes requestNo then smsCode, both strings. The model receives them in one RequestBody.
         */
        void ysConfirmRegister(String requestNo, String smsCode);
    }
}
