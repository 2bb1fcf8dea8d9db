/*
 * Backs the transfer contract with a payment-password check and the transfer request, both on
 * MessageService.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageTransferContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageTransferModel implements MessageTransferContract.IMessageTransferModel{

    @Override
    public Flowable<BaseBean> testPayPassword(RequestBody body) {
        // Identical to MessageSendRedEnvelopesModel.testPayPassword.
        return RetrofitClient.getInstance().getService(MessageService.class).testPayPassword(body);
    }

    @Override
    public Flowable<BaseBean> transfer(RequestBody body) {
        // Not gated on testPayPassword here; each method returns its own Flowable, and nothing
        // links the two.
        return RetrofitClient.getInstance().getService(MessageService.class).transfer(body);
    }
}
