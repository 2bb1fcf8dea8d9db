/*
 * Backs the wait-apply contract with two MessageService calls, groupApply to list group
 * applications and agreeGroupApply to agree to one.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupWaitApplyContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupWaitApplyModel implements MessageGroupWaitApplyContract.IMessageGroupWaitApplyModel{

    @Override
    public Flowable<BaseBean> getGroupApply(RequestBody body) {
        // The contract name getGroupApply maps to the service's groupApply, which
        // MessageNoticeModel also calls.
        return RetrofitClient.getInstance().getService(MessageService.class).groupApply(body);
    }

    @Override
    public Flowable<BaseBean> agreeGroupApply(RequestBody body) {
        // Forwards the agreement as the caller built it; the Flowable carries the server's
        // BaseBean reply.
        return RetrofitClient.getInstance().getService(MessageService.class).agreeGroupApply(body);
    }
}
