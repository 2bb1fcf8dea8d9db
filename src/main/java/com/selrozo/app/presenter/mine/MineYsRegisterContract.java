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
         * Four strings in the order name, phone, bankNo, idCardNo; a swap still compiles.
         */
        void ysRegister(String name, String phone, String bankNo, String idCardNo);
    }
}
