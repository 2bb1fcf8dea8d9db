/*
 * Sends one group-member list request for a group id and type and hands its outcome to the grid
 * view. The constructor stores the view and creates the model. getGroupMember builds a two-key map
 * and passes the body to the model. The request is subscribed on the IO scheduler, and the view is
 * called back on the Android main thread. Only a response code of exactly 200 reaches
 * getGroupMemberSuccess; other codes and thrown errors both end in getGroupMemberFail.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupMemberGridModel;
import com.selrozo.app.presenter.message.MessageGroupMemberGridContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the full member grid of a group. It fetches the members and reports the result to
 * the view on the Android main thread.
 */
public class MessageGroupMemberGridPresenter implements MessageGroupMemberGridContract.IMessageGroupMemberGridPresenter {

    private final MessageGroupMemberGridContract.IMessageGroupMemberGridModel messageGroupMemberGridModel;

    private final MessageGroupMemberGridContract.IMessageGroupMemberGridView mMessageGroupMemberGridView;

    public MessageGroupMemberGridPresenter(MessageGroupMemberGridContract.IMessageGroupMemberGridView mMessageGroupMemberGridView) {
        this.mMessageGroupMemberGridView = mMessageGroupMemberGridView;
        // The model is built here rather than passed in, so each presenter owns its own model
        // instance.
        messageGroupMemberGridModel = new MessageGroupMemberGridModel();
    }

    @Override
    public void getGroupMember(String groupId,String type) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("type", type);
        // GsonUtils.getRequestBody turns the map into the body the model sends; subscribeOn keeps
        // the call off the main thread, and observeOn lets the view touch its widgets in either
        // callback.
        messageGroupMemberGridModel.getGroupMember(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // The check is an exact match, so a response with code 500 or 201 goes to
                        // getGroupMemberFail with the server's own bean unchanged.
                        if(baseBean.getCode() == 200){
                            mMessageGroupMemberGridView.getGroupMemberSuccess(baseBean);
                        }else {
                            mMessageGroupMemberGridView.getGroupMemberFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // An error brings no server bean, so a local BaseBean with code 0 and a
                        // fixed message is built and the view's fail method gets the same type on
                        // both failure paths.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupMemberGridView.getGroupMemberFail(failMsg);
                    }
                });
    }
}
