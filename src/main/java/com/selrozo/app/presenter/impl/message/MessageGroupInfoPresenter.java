/*
 * Sends seven kinds of group requests for one view: member list, group details, file upload, a
 * general modify, a confine setting, withdraw and clearing chat history. Each method builds its
 * request, runs it on the IO scheduler, switches to the Android main thread and routes the reply
 * to a matching success or fail method on the view, with an exact code of 200 as the only success.
 * Transport errors are logged under one tag and replaced by a locally built bean. The methods
 * share only the model and view fields, so they may be called in any order and can overlap.
 */
package com.selrozo.app.presenter.impl.message;

import android.annotation.SuppressLint;
import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupInfoModel;
import com.selrozo.app.presenter.message.MessageGroupInfoContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MessageGroupInfoPresenter implements MessageGroupInfoContract.IMessageGroupInfoPresenter {

    private final MessageGroupInfoContract.IMessageGroupInfoModel messageGroupInfoModel;
    private final MessageGroupInfoContract.IMessageGroupInfoView mMessageGroupInfoView;

    public MessageGroupInfoPresenter(MessageGroupInfoContract.IMessageGroupInfoView messageGroupInfoView) {
        this.mMessageGroupInfoView = messageGroupInfoView;
        // The model is created here and owned by this presenter; only the view comes from the
        // caller.
        messageGroupInfoModel = new MessageGroupInfoModel();
    }

    /**
     * The Disposable from each subscribe call in this class is not kept, which is why every
     * request method carries this lint suppression.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getGroupMember(String groupId, String type) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("type", type);
        // API请求
        messageGroupInfoModel.getGroupMember(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    // For example, a server reply with code 403 still carries a bean, and that
                    // bean goes to getGroupMemberFail unchanged.
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupInfoView.getGroupMemberSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupInfoView.getGroupMemberFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupInfoView.getGroupMemberFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void getGroupInfo(String groupId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // getGroupInfo sends only groupId in its JSON body.
        paramsMap.put("groupId", groupId);
        // API请求
        messageGroupInfoModel.getGroupInfo(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupInfoView.getGroupInfoSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupInfoView.getGroupInfoFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupInfoView.getGroupInfoFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void upload(String pathName) {
        // The same path supplies the file contents and, through Utils.getMimeType, the part's
        // content type. The form field name is the fixed value "file", and the file name is the
        // last path segment, so "/sdcard/a/photo.jpg" is sent as "photo.jpg".
        File file = new File(pathName);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse(Utils.getMimeType(pathName)), file));
        // The second multipart value is the literal "1" with no media type, passed to the model as
        // the module argument alongside the file part.
        RequestBody module = RequestBody.create(null, "1");
        // API请求
        messageGroupInfoModel.upload(module, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupInfoView.uploadSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupInfoView.uploadFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    // Upload failures use their own fixed message, which differs from the one the
                    // other methods in this class use.
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因上传失败");
                    mMessageGroupInfoView.uploadFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void modifyGroup(String modifyType, String groupId, String modifiedValue) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("modifyType", modifyType);
        paramsMap.put("groupId", groupId);
        // modifyType is passed through unchanged and is not checked against modifiedValue here;
        // all three go into the body exactly as given.
        paramsMap.put("modifiedValue", modifiedValue);
        // API请求
        messageGroupInfoModel.modifyGroup(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupInfoView.modifyGroupSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupInfoView.modifyGroupFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupInfoView.modifyGroupFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void modifyGroupConfine(String groupId, String times, String minute) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("times", times);
        // times and minute stay strings, with no parsing or range check in this class, so a value
        // such as "abc" reaches the model unchanged.
        paramsMap.put("minute", minute);
        // API请求
        messageGroupInfoModel.modifyGroupConfine(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupInfoView.modifyGroupConfineSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupInfoView.modifyGroupConfineFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupInfoView.modifyGroupConfineFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void withdraw(String groupId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // withdraw sends only groupId, and its outcome reaches the view through withdrawSuccess or
        // withdrawFail.
        paramsMap.put("groupId", groupId);
        // API请求
        messageGroupInfoModel.withdraw(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupInfoView.withdrawSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupInfoView.withdrawFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    mMessageGroupInfoView.withdrawFail(baseBean);
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void clearHistoryMsg(String targetId, String chatType) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("targetId", targetId);
        // Uses the same targetId and chatType keys as getHistoryMsgByTarget in the find-record
        // presenter.
        paramsMap.put("chatType", chatType);
        // API请求
        messageGroupInfoModel.clearHistoryMsg(GsonUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean.getCode() == 200) {
                        // 成功
                        mMessageGroupInfoView.clearHistoryMsgSuccess(baseBean);
                    } else {
                        // 错误
                        mMessageGroupInfoView.clearHistoryMsgFail(baseBean);
                    }
                }, throwable -> {
                    Log.d("mfDebug", throwable.toString());
                    BaseBean<Object> baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                    // clearHistoryMsgFail also receives server replies whose code is not 200, so
                    // the view cannot tell a network failure from a rejection by the callback
                    // alone.
                    mMessageGroupInfoView.clearHistoryMsgFail(baseBean);
                });
    }
}
