package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineSetInviteNoContract {

    interface IMineSetInviteNoView {

        void setInviteNoSuccess(BaseBean body);

        void setInviteNoFail(BaseBean body);
    }

    interface IMineSetInviteNoModel {

        Flowable<BaseBean> setInviteNo(RequestBody requestBody);
    }

    interface IMineSetInviteNoPresenter {

        /**
         * The invite number arrives as one string and reaches the model in a RequestBody.
         */
        void setInviteNo(String inviteNo);
    }
}
