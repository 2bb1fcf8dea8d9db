package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineCheckContract {

    interface IMineCheckView {

        void getBillListSuccess(BaseBean body);

        void getBillListFail(BaseBean body);
    }

    interface IMineCheckModel {

        Flowable<BaseBean> getBillList(RequestBody requestBody);
    }

    interface IMineCheckPresenter {

        /**
         * The caller supplies only the time as a string, and the model receives it inside a
         * RequestBody.
         */
        void getBillList(String timeStr);
    }
}
