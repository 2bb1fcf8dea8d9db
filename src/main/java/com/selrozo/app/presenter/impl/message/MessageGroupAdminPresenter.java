/*
 * Connects the group admin screen's view to MessageGroupAdminModel: it lists a group's members and
 * grants or removes admin rights for one member. Each method puts its arguments in a string map,
 * has GsonUtils turn it into a request body, runs the model call on the RxJava IO scheduler and
 * reports on the Android main thread. Code 200 goes to the view's Success callback and any other
 * code to its Fail callback. A thrown error is logged and replaced by a BaseBean with code 0 for
 * the Fail callback.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupAdminModel;
import com.selrozo.app.presenter.message.MessageGroupAdminContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageGroupAdminPresenter implements MessageGroupAdminContract.IMessageGroupAdminPresenter {

    /**
     * Own model instance, created in the constructor and shared by all three requests.
     */
    private final MessageGroupAdminContract.IMessageGroupAdminModel messageGroupAdminModel;

    /**
     * Receives all results on the main thread because of observeOn.
     */
    private final MessageGroupAdminContract.IMessageGroupAdminView mMessageGroupAdminView;

    public MessageGroupAdminPresenter(MessageGroupAdminContract.IMessageGroupAdminView mMessageGroupAdminView) {
        this.mMessageGroupAdminView = mMessageGroupAdminView;
        messageGroupAdminModel = new MessageGroupAdminModel();
    }

    /**
     * Fetches a group's members; type goes into the body unchanged alongside groupId.
     */
    @Override
    public void getGroupMember(String groupId,String type) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("type", type);
        messageGroupAdminModel.getGroupMember(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // Only 200 counts as success; any other code hands the server's BaseBean
                        // to getGroupMemberFail.
                        if(baseBean.getCode() == 200){
                            mMessageGroupAdminView.getGroupMemberSuccess(baseBean);
                        }else {
                            mMessageGroupAdminView.getGroupMemberFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // A thrown error has no server response, so code 0, which never equals
                        // 200, marks a local failure.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupAdminView.getGroupMemberFail(failMsg);
                    }
                });
    }

    /**
     * Grants admin rights to one member of a group.
     */
    @Override
    public void setAdmin(String groupId,String userId) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        // The caller's userId is sent under the key memberId; setAdmin and cancelAdmin build the
        // same two-key body.
        params.put("memberId", userId);
        messageGroupAdminModel.setAdmin(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageGroupAdminView.setAdminSuccess(baseBean);
                        }else {
                            mMessageGroupAdminView.setAdminFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupAdminView.setAdminFail(failMsg);
                    }
                });
    }

    /**
     * Removes admin rights from a member; only the model call and the view callbacks differ from
     * setAdmin.
     */
    @Override
    public void cancelAdmin(String groupId,String userId) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("memberId", userId);
        messageGroupAdminModel.cancelAdmin(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as success; any other code passes the server's
                        // BaseBean to cancelAdminFail so its message can be shown.
                        if(baseBean.getCode() == 200){
                            mMessageGroupAdminView.cancelAdminSuccess(baseBean);
                        }else {
                            mMessageGroupAdminView.cancelAdminFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupAdminView.cancelAdminFail(failMsg);
                    }
                });
    }
}
