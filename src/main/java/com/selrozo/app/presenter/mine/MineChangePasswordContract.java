package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineChangePasswordContract {

    interface IMineChangePasswordView {

        void modifyPasswordSuccess(BaseBean body);

        void modifyPasswordFail(BaseBean body);
    }

    interface IMineChangePasswordModel {

        Flowable<BaseBean> modifyPassword(RequestBody requestBody);
    }

    interface IMineChangePasswordPresenter {

        /**
         * The old password comes first, then the new one and its confirmation. All are strings, so
         * a misordering compiles.
         */
        void modifyPassword(String oldPassword, String password, String surePassword);
    }
}
