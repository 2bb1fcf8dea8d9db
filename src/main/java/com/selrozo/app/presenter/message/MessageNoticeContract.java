/*
 * Notice contract with three calls: fetching a group's applications, agreeing to one, and fetching
 * the group list. The model's getGroupList takes no body, while the other two take a RequestBody.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageNoticeContract {

    interface IMessageNoticeModel{

        Flowable<BaseBean> getGroupApply(RequestBody body);
        Flowable<BaseBean> agreeGroupApply(RequestBody body);
        Flowable<BaseBean> getGroupList();

    }

    interface IMessageNoticeView{

        void getGroupApplySuccess(BaseBean msg);

        void getGroupApplyFail(BaseBean msg);

        void agreeGroupApplySuccess(BaseBean msg, int position);

        /**
         * As in the wait-apply contract, the position reaches only the success callback, not this
         * one.
         */
        void agreeGroupApplyFail(BaseBean msg);

        void getGroupListSuccess(BaseBean msg);

        void getGroupListFail(BaseBean msg);

    }

    interface IMessageNoticePresenter{

        void getGroupApply(String groupId);
        /**
         * groupId comes before userId here, the same as in the wait-apply contract, so check
         * argument order at call sites.
         */
        void agreeGroupApply(String groupId, String userId, int position);
        /**
         * Takes no arguments, matching the model's getGroupList, which has no body.
         */
        void getGroupList();

    }

}
