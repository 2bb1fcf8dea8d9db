/*
 * Supplies the member-grid contract with a single member-list request.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupMemberGridContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupMemberGridModel implements MessageGroupMemberGridContract.IMessageGroupMemberGridModel{

    @Override
    public Flowable<BaseBean> getGroupMember(RequestBody body) {
        // Shares MessageService.getGroupMember with the other group models; the body passes
        // through unchanged, and the Flowable is returned as is.
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMember(body);
    }
}
