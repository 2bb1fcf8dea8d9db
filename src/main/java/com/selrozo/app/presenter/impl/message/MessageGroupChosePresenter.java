/*
 * Fetches the members of a group for a given type and hands the reply to the view on the main
 * thread, after the request has run on the IO scheduler. A reply with code 200 goes to
 * getGroupMemberSuccess; any other code, and any thrown error, goes to getGroupMemberFail.
 */
package com.selrozo.app.presenter.impl.message;

import android.annotation.SuppressLint;
import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupChoseModel;
import com.selrozo.app.presenter.message.MessageGroupChoseContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageGroupChosePresenter implements MessageGroupChoseContract.IMessageGroupChosePresenter {

    private final MessageGroupChoseContract.IMessageGroupChoseModel messageGroupChoseModel;
    private final MessageGroupChoseContract.IMessageGroupChoseView mMessageGroupChoseView;

    public MessageGroupChosePresenter(MessageGroupChoseContract.IMessageGroupChoseView messageGroupChoseView) {
        this.mMessageGroupChoseView = messageGroupChoseView;
        // The model is created here rather than passed in, so each presenter instance has its own.
        messageGroupChoseModel = new MessageGroupChoseModel();
    }

    @SuppressLint("CheckResult")
    @Override
    public void getGroupMember(String groupId, String type) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("type", type);
        // API请求
        messageGroupChoseModel.getGroupMember(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    // Only an exact 200 is success; for example, a reply with code 0 from the
                    // server is treated as a failure.
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupChoseView.getGroupMemberSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupChoseView.getGroupMemberFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    // A bean is built locally because a thrown error has no server bean to
                    // forward.
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupChoseView.getGroupMemberFail(baseBean);
                });
    }
}
