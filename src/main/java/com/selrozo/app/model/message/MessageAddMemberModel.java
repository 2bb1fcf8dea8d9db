/*
 * Backs the add-member contract with two pass-through network calls: inviteFriendList on
 * MailListService and invite on MessageService, each returning the service's Flowable unchanged.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageAddMemberContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageAddMemberModel implements MessageAddMemberContract.IMessageAddMemberModel{

    @Override
    public Flowable<BaseBean> inviteFriendList(RequestBody body) {
        // Reads from MailListService, not MessageService like the other method here; the body is
        // passed through untouched.
        return RetrofitClient.getInstance().getService(MailListService.class).inviteFriendList(body);
    }

    @Override
    public Flowable<BaseBean> invite(RequestBody body) {
        // Returns the Flowable directly, so any error or BaseBean status is left for the
        // subscriber to handle.
        return RetrofitClient.getInstance().getService(MessageService.class).invite(body);
    }
}
