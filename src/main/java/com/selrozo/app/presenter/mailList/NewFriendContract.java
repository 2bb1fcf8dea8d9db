package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

/**
 * Friend applications: list them, and agree to one by its agreeUserId; two Success and Fail callback
 * pairs.
 */
public interface NewFriendContract {

    interface INewFriendView {
        void getApplyListSuccess(BaseBean baseBean);

        void getApplyListFail(BaseBean baseBean);

        void agreeApplySuccess(BaseBean baseBean);

        void agreeApplyFail(BaseBean baseBean);
    }

    interface INewFriendPresenter {
        void getApplyList();

        void agreeApply(String agreeUserId);
    }

    /**
     * Listing sends no body; agreeing sends a RequestBody carrying the id.
     */
    interface INewFriendModel {
        Flowable<BaseBean> getApplyList();

        Flowable<BaseBean> agreeApply(RequestBody raw);
    }
}
