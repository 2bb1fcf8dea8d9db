/*
 * Gives the find-record contract its history and read-marking calls, both on MallService rather
 * than MessageService.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupFindRecordContract;
import com.selrozo.app.request.MallService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupFindRecordModel implements MessageGroupFindRecordContract.IMessageGroupFindRecordModel{

    @Override
    public Flowable<BaseBean> getHistoryMsgByTarget(RequestBody body) {
        // Calls the same getHistoryMsg endpoint as MessageChatModel, so any filtering by target
        // must come from fields in the body.
        return RetrofitClient.getInstance().getService(MallService.class).getHistoryMsg(body);
    }

    @Override
    public Flowable<BaseBean> readMsg(RequestBody body) {
        // Same readMsg call as the chat model, forwarding the body unchanged.
        return RetrofitClient.getInstance().getService(MallService.class).readMsg(body);
    }
}
