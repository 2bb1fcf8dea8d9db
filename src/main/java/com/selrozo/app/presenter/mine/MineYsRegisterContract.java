package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineYsRegisterContract {

    interface IMineYsRegisterView {

        void ysRegisterSuccess(BaseBean body);

        void ysRegisterFail(BaseBean body);
    }

    interface IMineYsRegisterModel {

        Flowable<BaseBean> ysRegister(RequestBody requestBody);
    }

    interface IMineYsRegisterPresenter {

        /**
         * Four strings in the order realName, idCard, phone, code; a swap still compiles.
         */
        void ysRegister(String realName, String idCard, String phone, String code);
    }
}
