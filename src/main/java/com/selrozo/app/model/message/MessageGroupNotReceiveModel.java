/*
 * Serves the not-receive contract with two MessageService calls, longtime and receiveRedEnvelopes,
 * each a pass-through that returns the service's Flowable.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupNotReceiveContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupNotReceiveModel implements MessageGroupNotReceiveContract.IMessageGroupNotReceiveModel{

    @Override
    public Flowable<BaseBean> longtime(RequestBody body) {
        // Maps to the service method of the same name and forwards the body without inspecting it.
        return RetrofitClient.getInstance().getService(MessageService.class).longtime(body);
    }

    @Override
    public Flowable<BaseBean> receiveRedEnvelopes(RequestBody body) {
        // The same receiveRedEnvelopes call that MessageChatModel uses.
        return RetrofitClient.getInstance().getService(MessageService.class).receiveRedEnvelopes(body);
    }
}
