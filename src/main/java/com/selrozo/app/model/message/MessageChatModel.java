/*
 * Gives the chat contract its network calls, each a one-line delegation that fetches a service
 * proxy from RetrofitClient.getInstance() and forwards the caller's arguments unchanged. Eight
 * methods go to MessageService, and the history and read methods go to MallService, so a change to
 * either interface's signatures touches this class. No state is kept between calls, and no method
 * here depends on another having run first.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageChatContract;
import com.selrozo.app.request.MallService;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MessageChatModel implements MessageChatContract.IMessageChatModel{

    @Override
    public Flowable<BaseBean> send(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).send(body);
    }

    @Override
    public Flowable<BaseBean> withdrawMsg(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).withdrawMsg(body);
    }

    @Override
    public Flowable<BaseBean> collect(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).collect(body);
    }

    @Override
    public Flowable<BaseBean> upload(RequestBody type, MultipartBody.Part part) {
        // type travels as a plain RequestBody alongside the MultipartBody.Part, and their order
        // must match the service method's parameters.
        return RetrofitClient.getInstance().getService(MessageService.class).upload(type, part);
    }

    @Override
    public Flowable<BaseBean> groupInfo(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).groupInfo(body);
    }

    @Override
    public Flowable<BaseBean> redEnvelopesState(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).redEnvelopesState(body);
    }

    @Override
    public Flowable<BaseBean> receiveRedEnvelopes(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).receiveRedEnvelopes(body);
    }

    @Override
    public Flowable<BaseBean> receiveTransfer(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).receiveTransfer(body);
    }

    @Override
    public Flowable<BaseBean> getHistoryMsg(RequestBody body) {
        // Uses MallService although the other chat calls use MessageService;
        // MessageGroupFindRecordModel reaches the same endpoint.
        return RetrofitClient.getInstance().getService(MallService.class).getHistoryMsg(body);
    }

    @Override
    public Flowable<BaseBean> readMsg(RequestBody body) {
        // Also on MallService, so it is routed with getHistoryMsg rather than with the message
        // calls above.
        return RetrofitClient.getInstance().getService(MallService.class).readMsg(body);
    }
}
