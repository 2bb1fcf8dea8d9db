/*
 * Feeds the forward contract: two parameterless lookups on MailListService fetch the group and
 * friend lists, and send reuses the same MessageService send call as the chat model.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageForwardContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageForwardModel implements MessageForwardContract.IMessageForwardModel{

    @Override
    public Flowable<BaseBean> getGroupList() {
        // The contract name getGroupList maps to the service's groupList, and no request body is
        // sent.
        return RetrofitClient.getInstance().getService(MailListService.class).groupList();
    }

    @Override
    public Flowable<BaseBean> friendList() {
        return RetrofitClient.getInstance().getService(MailListService.class).friendList();
    }

    @Override
    public Flowable<BaseBean> send(RequestBody body) {
        // Identical to MessageChatModel.send, so both screens share one request path for sending.
        return RetrofitClient.getInstance().getService(MessageService.class).send(body);
    }
}
