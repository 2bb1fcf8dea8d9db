/*
 * Backs the remove-member contract by reading the group's members and removing members through
 * MessageService.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageRemoveMemberContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageRemoveMemberModel implements MessageRemoveMemberContract.IMessageRemoveMemberModel{

    @Override
    public Flowable<BaseBean> getGroupMember(RequestBody body) {
        // The shared getGroupMember call, identical to the one in the admin and grid models.
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMember(body);
    }

    @Override
    public Flowable<BaseBean> removeMember(RequestBody body) {
        // Same removeMember endpoint as MessageGroupMemberInfoModel; the body alone decides whom
        // it removes.
        return RetrofitClient.getInstance().getService(MessageService.class).removeMember(body);
    }
}
