/*
 * Loads a group's members for a given type and changes the group owner to another member,
 * reporting each result to the view. Both calls send their arguments as a JSON body built from a
 * map, run on the IO scheduler and switch to the main thread before touching the view. The two
 * methods share only the model and view fields, so they need no order between them. Success
 * requires a reply code of exactly 200.
 */
package com.selrozo.app.presenter.impl.message;

import android.annotation.SuppressLint;
import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupAuthorModel;
import com.selrozo.app.presenter.message.MessageGroupAuthorContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageGroupAuthorPresenter implements MessageGroupAuthorContract.IMessageGroupAuthorPresenter {

    private final MessageGroupAuthorContract.IMessageGroupAuthorModel messageGroupAuthorModel;
    private final MessageGroupAuthorContract.IMessageGroupAuthorView mMessageGroupAuthorView;

    public MessageGroupAuthorPresenter(MessageGroupAuthorContract.IMessageGroupAuthorView messageGroupAuthorView) {
        this.mMessageGroupAuthorView = messageGroupAuthorView;
        messageGroupAuthorModel = new MessageGroupAuthorModel();
    }

    /**
     * The Disposable returned by subscribe is not kept, and this annotation silences the lint
     * check that flags an unused result.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getGroupMember(String groupId, String type) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        // Both values are put in the map as given; whether a null type appears in the body depends
        // on GsonUtils.getRequestBody.
        paramsMap.put("type", type);
        // API请求
        messageGroupAuthorModel.getGroupMember(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    // Any code other than 200, such as 0 or 500, is routed to getGroupMemberFail
                    // along with the server's own bean.
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupAuthorView.getGroupMemberSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupAuthorView.getGroupMemberFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupAuthorView.getGroupMemberFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void modifyGroupOwner(String groupId, String memberId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        // The body carries exactly two keys, groupId and memberId. The presenter keeps no state
        // about the change, so the view must update itself from modifyGroupOwnerSuccess or
        // modifyGroupOwnerFail.
        paramsMap.put("memberId", memberId);
        // API请求
        messageGroupAuthorModel.modifyGroupOwner(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupAuthorView.modifyGroupOwnerSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupAuthorView.modifyGroupOwnerFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    // The thrown error is logged and then replaced by a locally built bean, so
                    // modifyGroupOwnerFail handles both server rejections and transport failures.
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupAuthorView.modifyGroupOwnerFail(baseBean);
                });
    }
}
