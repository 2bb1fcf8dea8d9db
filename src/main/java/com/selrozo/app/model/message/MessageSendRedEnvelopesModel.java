/*
 * Backs the send-red-envelopes contract with a payment-password check and the send request, both
 * on MessageService.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageSendRedEnvelopesContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageSendRedEnvelopesModel implements MessageSendRedEnvelopesContract.IMessageSendRedEnvelopesModel{

    @Override
    public Flowable<BaseBean> testPayPassword(RequestBody body) {
        // Same testPayPassword call as MessageTransferModel; this class does not chain it to
        // sendRedEnvelopes, so any ordering is the caller's job.
        return RetrofitClient.getInstance().getService(MessageService.class).testPayPassword(body);
    }

    @Override
    public Flowable<BaseBean> sendRedEnvelopes(RequestBody body) {
        // Sent independently of the password check above, as its own Flowable.
        return RetrofitClient.getInstance().getService(MessageService.class).sendRedEnvelopes(body);
    }
}
