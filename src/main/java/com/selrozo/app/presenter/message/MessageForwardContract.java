/*
 * Forwarding contract: the model loads friends and groups with no arguments and sends with a
 * RequestBody, and the view gets a success and a fail callback for each of the three calls.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageForwardContract {

    interface IMessageForwardModel{

        Flowable<BaseBean> friendList();
        Flowable<BaseBean> getGroupList();
        Flowable<BaseBean> send(RequestBody body);

    }

    interface IMessageForwardView{

        void getFriendListSuccess(BaseBean msg);

        void getFriendListFail(BaseBean msg);

        void getGroupListSuccess(BaseBean msg);

        void getGroupListFail(BaseBean msg);

        void sendSuccess(BaseBean msg);

        void sendFail(BaseBean msg);

    }

    interface IMessageForwardPresenter{

        void getFriendList();
        void getGroupList();
        /**
         * send takes a whole MsgBean rather than separate fields.
         */
        void send(MsgBean msgModel);

    }

}
