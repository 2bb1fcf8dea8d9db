/*
 * Backs the group-admin contract with three MessageService calls that fetch the member list and
 * grant or revoke admin status, each forwarding the caller's body unchanged.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupAdminContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupAdminModel implements MessageGroupAdminContract.IMessageGroupAdminModel{

    @Override
    public Flowable<BaseBean> getGroupMember(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMember(body);
    }

    @Override
    public Flowable<BaseBean> setAdmin(RequestBody body) {
        // Only forwards the request; which member and group it applies to depends entirely on what
        // the caller put in the body.
        return RetrofitClient.getInstance().getService(MessageService.class).setAdmin(body);
    }

    @Override
    public Flowable<BaseBean> cancelAdmin(RequestBody body) {
        // Mirrors setAdmin with the opposite effect and likewise returns the Flowable without
        // looking at the result.
        return RetrofitClient.getInstance().getService(MessageService.class).cancelAdmin(body);
    }
}
