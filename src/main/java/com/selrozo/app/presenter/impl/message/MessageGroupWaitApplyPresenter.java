/*
 * Loads the pending join requests for one group and approves one of them. The constructor stores
 * the view and creates the model. getGroupApply sends groupId alone. agreeGroupApply sends groupId
 * and memberId and keeps the caller's list position for the success callback. Both requests are
 * subscribed on the IO scheduler, and the view is called on the main thread. A response code of
 * exactly 200 counts as success; other codes and thrown errors go to the matching fail method.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupWaitApplyModel;
import com.selrozo.app.presenter.message.MessageGroupWaitApplyContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for one group's pending join requests: lists them and approves one.
 */
public class MessageGroupWaitApplyPresenter implements MessageGroupWaitApplyContract.IMessageGroupWaitApplyPresenter {

    /**
     * The single model serves both the listing and the approval request.
     */
    private final MessageGroupWaitApplyContract.IMessageGroupWaitApplyModel messageGroupWaitApplyModel;

    private final MessageGroupWaitApplyContract.IMessageGroupWaitApplyView mMessageGroupWaitApplyView;

    public MessageGroupWaitApplyPresenter(MessageGroupWaitApplyContract.IMessageGroupWaitApplyView mMessageGroupWaitApplyView) {
        this.mMessageGroupWaitApplyView = mMessageGroupWaitApplyView;
        messageGroupWaitApplyModel = new MessageGroupWaitApplyModel();
    }

    @Override
    public void getGroupApply(String groupId) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        // The pending requests come back inside the bean; the presenter passes it to the view
        // without reading it.
        messageGroupWaitApplyModel.getGroupApply(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            // Exactly 200 is success; a code such as 500 sends the server bean to
                            // getGroupApplyFail.
                            mMessageGroupWaitApplyView.getGroupApplySuccess(baseBean);
                        }else {
                            mMessageGroupWaitApplyView.getGroupApplyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        // An error carries no server bean, so a code-0 bean with a fixed message
                        // is built for getGroupApplyFail.
                        mMessageGroupWaitApplyView.getGroupApplyFail(failMsg);
                    }
                });
    }

    /**
     * position is never sent to the server; it stays in the lambda so the view can update that
     * row, for example position 3, once the approval succeeds.
     */
    @Override
    public void agreeGroupApply(String groupId, String memberId, int position) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("memberId", memberId);
        messageGroupWaitApplyModel.agreeGroupApply(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            // Only the success callback receives position; agreeGroupApplyFail
                            // gets just the bean, so on failure the view is not told which row
                            // failed.
                            mMessageGroupWaitApplyView.agreeGroupApplySuccess(baseBean,position);
                        }else {
                            mMessageGroupWaitApplyView.agreeGroupApplyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        // The error is logged under the mfDebug tag and replaced by a code-0 bean,
                        // matching the failure shape used by the other presenters.
                        mMessageGroupWaitApplyView.agreeGroupApplyFail(failMsg);
                    }
                });
    }
}
