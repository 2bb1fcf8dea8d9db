/*
 * Lists a group's long-unclaimed red envelopes and claims one of them. The constructor stores the
 * view and creates the model. longtime sends only the group id and reports through
 * getLongtimeSuccess or getLongtimeFail. receiveRedEnvelopes takes two ids from the given bean and
 * reports through receiveRedEnvelopeSuccess or receiveRedEnvelopeFail. In both callbacks the same
 * bean travels beside the server response. Requests are subscribed on the IO scheduler and
 * answered on the main thread. Only code 200 counts as success.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.LongTimeRedEnvelopesBean;
import com.selrozo.app.model.message.MessageGroupNotReceiveModel;
import com.selrozo.app.presenter.message.MessageGroupNotReceiveContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for a group's long-unclaimed red envelopes: lists them and claims one at a time.
 */
public class MessageGroupNotReceivePresenter implements MessageGroupNotReceiveContract.IMessageGroupNotReceivePresenter {

    /**
     * The single model serves both the list request and the claim request.
     */
    private final MessageGroupNotReceiveContract.IMessageGroupNotReceiveModel messageGroupNotReceiveModel;

    private final MessageGroupNotReceiveContract.IMessageGroupNotReceiveView mMessageGroupNotReceiveView;

    public MessageGroupNotReceivePresenter(MessageGroupNotReceiveContract.IMessageGroupNotReceiveView mMessageGroupNotReceiveView) {
        this.mMessageGroupNotReceiveView = mMessageGroupNotReceiveView;
        messageGroupNotReceiveModel = new MessageGroupNotReceiveModel();
    }

    @Override
    public void longtime(String groupId) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        // The group id is the only request key; the envelope list comes back inside the returned
        // bean.
        messageGroupNotReceiveModel.longtime(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // An exact 200 goes to getLongtimeSuccess; any other code passes the
                        // server's bean to getLongtimeFail.
                        if(baseBean.getCode() == 200){
                            mMessageGroupNotReceiveView.getLongtimeSuccess(baseBean);
                        }else {
                            mMessageGroupNotReceiveView.getLongtimeFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupNotReceiveView.getLongtimeFail(failMsg);
                    }
                });
    }

    /**
     * The same bean object goes back to the view with either outcome.
     */
    @Override
    public void receiveRedEnvelopes(LongTimeRedEnvelopesBean bean) {
        Map<String ,String> params = new HashMap<>();
        // Both getters run on the caller's thread before the request starts, so a null bean throws
        // NullPointerException here and sends nothing.
        params.put("sendId",bean.getSendId());
        params.put("redEnvelopesId", bean.getRedEnvelopesId());
        messageGroupNotReceiveModel.receiveRedEnvelopes(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            // The lambda captures the caller's bean, so the view gets the same
                            // envelope object with the server bean and can update that row.
                            mMessageGroupNotReceiveView.receiveRedEnvelopeSuccess(baseBean,bean);
                        }else {
                            mMessageGroupNotReceiveView.receiveRedEnvelopeFail(baseBean,bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        // A network or processing error builds a code-0 bean with a fixed message
                        // and still passes the original envelope, so the fail path always knows
                        // which envelope it tried to claim.
                        mMessageGroupNotReceiveView.receiveRedEnvelopeFail(failMsg,bean);
                    }
                });
    }
}
