/*
 * Looks up chat history by target and marks messages read: two model calls return a Flowable of
 * BaseBean, and each is matched by a presenter method and a success and fail pair on the view.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.RequestBody;

public interface MessageGroupFindRecordContract {

    interface IMessageGroupFindRecordModel{

        Flowable<BaseBean> getHistoryMsgByTarget(RequestBody body);
        Flowable<BaseBean> readMsg(RequestBody body);

    }

    interface IMessageGroupFindRecordView{

        void getHistoryMsgByTargetSuccess(BaseBean msg);

        void getHistoryMsgByTargetFail(BaseBean msg);

        void readMsgSuccess(BaseBean msg);

        void readMsgFail(BaseBean msg);

    }

    interface IMessageGroupFindRecordPresenter{

        /**
         * chatType is a free String, so its allowed values are not checked by this interface.
         */
        void getHistoryMsgByTarget(String targetId, String chatType);
        /**
         * Takes a list of message id Strings, so several messages are marked in one call.
         */
        void readMsg(List<String> msgIdList);

    }

}
