/*
 * Gathers the network calls of the group-info contract: reading members and group details,
 * uploading a file, modifyGroup, modifyGroupConfine, withdraw and clearing history. Every method
 * fetches the MessageService proxy from RetrofitClient.getInstance() and hands its arguments over
 * unchanged, returning the Flowable<BaseBean> for the caller to subscribe to. The class keeps no
 * state, so the calls may be made in any order.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupInfoContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MessageGroupInfoModel implements MessageGroupInfoContract.IMessageGroupInfoModel{

    @Override
    public Flowable<BaseBean> getGroupMember(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMember(body);
    }

    @Override
    public Flowable<BaseBean> getGroupInfo(RequestBody body) {
        // The contract name getGroupInfo maps to the service's groupInfo, the same call
        // MessageChatModel.groupInfo uses.
        return RetrofitClient.getInstance().getService(MessageService.class).groupInfo(body);
    }

    /**
     * Here the parameter named part is the file part, and type is the separate request part sent
     * with it.
     */
    @Override
    public Flowable<BaseBean> upload(RequestBody type, MultipartBody.Part part) {
        // Same upload call as MessageChatModel, so both models share one upload endpoint.
        return RetrofitClient.getInstance().getService(MessageService.class).upload(type, part);
    }

    @Override
    public Flowable<BaseBean> modifyGroup(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).modifyGroup(body);
    }

    @Override
    public Flowable<BaseBean> modifyGroupConfine(RequestBody body) {
        // A separate endpoint from modifyGroup, although both take only a request body.
        return RetrofitClient.getInstance().getService(MessageService.class).modifyGroupConfine(body);
    }

    @Override
    public Flowable<BaseBean> withdraw(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).withdraw(body);
    }

    @Override
    public Flowable<BaseBean> clearHistoryMsg(RequestBody body) {
        // Forwards the body only; what gets cleared is decided by its contents and the server.
        return RetrofitClient.getInstance().getService(MessageService.class).clearHistoryMsg(body);
    }
}
