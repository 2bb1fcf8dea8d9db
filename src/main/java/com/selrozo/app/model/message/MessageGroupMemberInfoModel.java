/*
 * Backs the group-member-info contract: one call reads a member's details, one sends a friend
 * request through MailListService, and two change the member through MessageService, by removing
 * them or by editing their info.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupMemberInfoContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupMemberInfoModel implements MessageGroupMemberInfoContract.IMessageGroupMemberInfoModel{

    @Override
    public Flowable<BaseBean> getGroupMemberInfo(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMemberInfo(body);
    }

    @Override
    public Flowable<BaseBean> applyFriend(RequestBody body) {
        // The only call here on MailListService, the service that other models here use for invite
        // and list calls.
        return RetrofitClient.getInstance().getService(MailListService.class).applyFriend(body);
    }

    @Override
    public Flowable<BaseBean> removeMember(RequestBody body) {
        // Same removeMember call as MessageRemoveMemberModel.
        return RetrofitClient.getInstance().getService(MessageService.class).removeMember(body);
    }

    @Override
    public Flowable<BaseBean> modifyMemberInfo(RequestBody body) {
        // MessageGroupNotAllowModel uses the same call, so a change to its body format affects
        // both models.
        return RetrofitClient.getInstance().getService(MessageService.class).modifyMemberInfo(body);
    }
}
