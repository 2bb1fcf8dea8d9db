/*
 * Requests a group assistant token for one group and reports the outcome to the view passed in at
 * construction. The request runs on the RxJava IO scheduler and its result is delivered on the
 * Android main thread. A reply counts as success only when its code is exactly 200; every other
 * reply and every thrown error goes to the fail callback.
 */
package com.selrozo.app.presenter.impl.message;

import android.annotation.SuppressLint;
import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupAssistantModel;
import com.selrozo.app.presenter.message.MessageGroupAssistantContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageGroupAssistantPresenter implements MessageGroupAssistantContract.IMessageGroupAssistantPresenter {

    private final MessageGroupAssistantContract.IMessageGroupAssistantModel messageGroupAssistantModel;
    private final MessageGroupAssistantContract.IMessageGroupAssistantView mMessageGroupAssistantView;

    public MessageGroupAssistantPresenter(MessageGroupAssistantContract.IMessageGroupAssistantView messageGroupAssistantView) {
        this.mMessageGroupAssistantView = messageGroupAssistantView;
        // The presenter creates and owns its model, so the caller supplies only the view.
        messageGroupAssistantModel = new MessageGroupAssistantModel();
    }

    @SuppressLint("CheckResult")
    @Override
    public void getGroupAssistantToken(String groupId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        // API请求
        messageGroupAssistantModel.getGroupAssistantToken(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    // For example, a reply with code 401 or 500 arrives without any transport
                    // error, yet it still lands in getGroupAssistantTokenFail.
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupAssistantView.getGroupAssistantTokenSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupAssistantView.getGroupAssistantTokenFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    // A thrown error carries no server reply, so a bean is built locally from
                    // fixed values and the fail callback receives a bean in both failure cases.
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupAssistantView.getGroupAssistantTokenFail(baseBean);
                });
    }
}
