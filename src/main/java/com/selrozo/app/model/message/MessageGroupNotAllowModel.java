/*
 * Backs the not-allow contract with a member-list read and a member-info update, both forwarded
 * unchanged to MessageService.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupNotAllowContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupNotAllowModel implements MessageGroupNotAllowContract.IMessageGroupNotAllowModel{

    @Override
    public Flowable<BaseBean> getGroupMember(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMember(body);
    }

    @Override
    public Flowable<BaseBean> modifyMemberInfo(RequestBody body) {
        // Reuses the generic modifyMemberInfo call, so the member setting that changes is carried
        // entirely in the body.
        return RetrofitClient.getInstance().getService(MessageService.class).modifyMemberInfo(body);
    }
}
