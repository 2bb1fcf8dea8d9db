/*
 * Fetches one red envelope's detail: the presenter takes two id Strings, the model a RequestBody
 * and returns a Flowable of BaseBean, and the view gets the success or failure result.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageRedEnvelopeDetailContract {

    interface IMessageRedEnvelopeDetailModel{

        Flowable<BaseBean> redEnvelopesDetail(RequestBody body);

    }

    interface IMessageRedEnvelopeDetailView{

        void getRedEnvelopeDetailSuccess(BaseBean msg);

        void getRedEnvelopeDetailFail(BaseBean msg);

    }

    interface IMessageRedEnvelopeDetailPresenter{

        /**
         * sendId comes before redEnvelopesId, the same order as receiveRedEnvelopes in the chat
         * contract.
         */
        void getRedEnvelopesDetail(String sendId, String redEnvelopesId);

    }

}
