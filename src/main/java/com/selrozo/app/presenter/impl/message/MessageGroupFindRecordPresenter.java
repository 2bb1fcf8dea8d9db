/*
 * Loads the message history for one chat target and marks a list of messages as read, forwarding
 * each outcome to the view. Unlike the sibling presenters, neither call inspects the reply code.
 * Any reply that arrives is passed to the success callback, and only a thrown error reaches the
 * fail callback, without being logged. Requests run on the IO scheduler and results arrive on the
 * main thread.
 */
package com.selrozo.app.presenter.impl.message;

import android.annotation.SuppressLint;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupFindRecordModel;
import com.selrozo.app.presenter.message.MessageGroupFindRecordContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageGroupFindRecordPresenter implements MessageGroupFindRecordContract.IMessageGroupFindRecordPresenter {

    private final MessageGroupFindRecordContract.IMessageGroupFindRecordModel messageGroupFindRecordModel;
    private final MessageGroupFindRecordContract.IMessageGroupFindRecordView mMessageGroupFindRecordView;

    public MessageGroupFindRecordPresenter(MessageGroupFindRecordContract.IMessageGroupFindRecordView messageGroupFindRecordView) {
        this.mMessageGroupFindRecordView = messageGroupFindRecordView;
        messageGroupFindRecordModel = new MessageGroupFindRecordModel();
    }

    @SuppressLint("CheckResult")
    @Override
    public void getHistoryMsgByTarget(String targetId, String chatType) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("chatType", chatType);
        paramsMap.put("targetId", targetId);
        // API请求
        messageGroupFindRecordModel.getHistoryMsgByTarget(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    // The view receives the bean whatever its code, so it must check the code
                    // itself if it needs to tell server errors apart.
                    mMessageGroupFindRecordView.getHistoryMsgByTargetSuccess(baseBean);
                }, throwable -> {
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupFindRecordView.getHistoryMsgByTargetFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void readMsg(List<String> msgIdList) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The whole list goes into the body as one value under msgIdList; an empty list is still
        // sent as a request.
        paramsMap.put("msgIdList", msgIdList);
        // API请求
        messageGroupFindRecordModel.readMsg(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    mMessageGroupFindRecordView.readMsgSuccess(baseBean);
                }, throwable -> {
                    // The throwable is discarded here, so the view sees only the fixed message in
                    // the locally built bean.
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupFindRecordView.readMsgFail(baseBean);
                });
    }

}
