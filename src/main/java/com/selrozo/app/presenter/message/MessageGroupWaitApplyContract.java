/*
 * Fetches a group's applications and agrees to one: the model takes a RequestBody per call, and
 * the view gets paired success and fail callbacks.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupWaitApplyContract {

    interface IMessageGroupWaitApplyModel{

        Flowable<BaseBean> getGroupApply(RequestBody body);
        Flowable<BaseBean> agreeGroupApply(RequestBody body);

    }

    interface IMessageGroupWaitApplyView{

        void getGroupApplySuccess(BaseBean msg);

        void getGroupApplyFail(BaseBean msg);

        void agreeGroupApplySuccess(BaseBean msg, int position);

        /**
         * Only the success callback gets the int position; agreeGroupApplyFail receives just the
         * BaseBean.
         */
        void agreeGroupApplyFail(BaseBean msg);

    }

    interface IMessageGroupWaitApplyPresenter{

        void getGroupApply(String groupId);
        /**
         * Order is groupId then userId, as in the notice contract's agreeGroupApply.
         */
        void agreeGroupApply(String groupId, String userId, int position);

    }

}
