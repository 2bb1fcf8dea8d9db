/*
 * Makes the single network call of the group-assistant contract and returns the service's Flowable
 * unchanged.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupAssistantContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupAssistantModel implements MessageGroupAssistantContract.IMessageGroupAssistantModel{

    @Override
    public Flowable<BaseBean> getGroupAssistantToken(RequestBody body) {
        // The contract method getGroupAssistantToken is served by the service's getGroupToken; the
        // names differ, but the body is passed straight through.
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupToken(body);
    }
}
