/*
 * Backs the group-owner contract with two MessageService calls, one reading the member list and
 * one changing the group owner, both forwarding the body unchanged.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupAuthorContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupAuthorModel implements MessageGroupAuthorContract.IMessageGroupAuthorModel{

    @Override
    public Flowable<BaseBean> getGroupMember(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMember(body);
    }

    @Override
    public Flowable<BaseBean> modifyGroupOwner(RequestBody body) {
        // Sends the owner change exactly as given; choosing a valid member is left to the caller.
        return RetrofitClient.getInstance().getService(MessageService.class).modifyGroupOwner(body);
    }
}
