/*
 * Lists long-time red envelopes for a group and receives one of them. The view's receive callbacks
 * get a LongTimeRedEnvelopesBean beside the BaseBean, so each result comes with an envelope bean.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.LongTimeRedEnvelopesBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupNotReceiveContract {

    interface IMessageGroupNotReceiveModel{

        Flowable<BaseBean> longtime(RequestBody body);
        Flowable<BaseBean> receiveRedEnvelopes(RequestBody body);

    }

    interface IMessageGroupNotReceiveView{

        void getLongtimeSuccess(BaseBean msg);

        void getLongtimeFail(BaseBean msg);

        void receiveRedEnvelopeSuccess(BaseBean msg, LongTimeRedEnvelopesBean bean);

        void receiveRedEnvelopeFail(BaseBean msg, LongTimeRedEnvelopesBean bean);

    }

    interface IMessageGroupNotReceivePresenter{

        void longtime(String groupId);
        /**
         * Takes a whole LongTimeRedEnvelopesBean rather than separate ids, unlike
         * receiveRedEnvelopes in the chat contract.
         */
        void receiveRedEnvelopes(LongTimeRedEnvelopesBean bean);
    }

}
