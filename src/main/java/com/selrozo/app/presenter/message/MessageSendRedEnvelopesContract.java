/*
 * Sends a red envelope and checks a pay password as two separate calls: sendRedEnvelopes takes a
 * whole RedEnvelopesBean, testPayPassword a plain String.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.RedEnvelopesBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageSendRedEnvelopesContract {

    interface IMessageSendRedEnvelopesModel{

        Flowable<BaseBean> sendRedEnvelopes(RequestBody body);
        Flowable<BaseBean> testPayPassword(RequestBody body);

    }

    interface IMessageSendRedEnvelopesView{

        void sendRedEnvelopesSuccess(BaseBean msg);

        void sendRedEnvelopesFail(BaseBean msg);

        /**
         * testPass and testFail report the password check alone; the send result comes through
         * sendRedEnvelopesSuccess or sendRedEnvelopesFail.
         */
        void testPass(BaseBean msg);

        void testFail(BaseBean msg);
    }

    interface IMessageSendRedEnvelopesPresenter{

        void sendRedEnvelopes(RedEnvelopesBean redEnvelopesModel);

        void testPayPassword(String payPassword);
    }

}
