/*
 * Handles the requests made from one group member's profile screen. The four methods are
 * getGroupMemberInfo, removeMember, modifyMemberInfo for the mute and allow switches, and
 * applyFriend. They share one model and one view, both set in the constructor. Each method builds
 * a string map, has GsonUtils.getRequestBody turn it into a body, and lets the model send it on
 * the IO scheduler. Each result then goes to that method's own success or fail callback on the
 * main thread. Success means a response code of exactly 200. Any other code passes the server's
 * bean to the fail callback. A thrown error passes a local bean with code 0. The requests do not
 * depend on one another, and no order of calls is enforced.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupMemberInfoModel;
import com.selrozo.app.presenter.message.MessageGroupMemberInfoContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for a group member's profile: member info, friend request, removal and the
 * mute / allow switches. Results reach the view on the Android main thread.
 */
public class MessageGroupMemberInfoPresenter implements MessageGroupMemberInfoContract.IMessageGroupMemberInfoPresenter {

    /**
     * One model instance serves all four requests; it is created in the constructor and never
     * replaced.
     */
    private final MessageGroupMemberInfoContract.IMessageGroupMemberInfoModel messageGroupMemberInfoModel;

    /**
     * Every callback below goes to this view, so it must implement all eight success and fail
     * methods of the contract.
     */
    private final MessageGroupMemberInfoContract.IMessageGroupMemberInfoView mMessageGroupMemberInfoView;

    public MessageGroupMemberInfoPresenter(MessageGroupMemberInfoContract.IMessageGroupMemberInfoView mMessageGroupMemberInfoView) {
        this.mMessageGroupMemberInfoView = mMessageGroupMemberInfoView;
        messageGroupMemberInfoModel = new MessageGroupMemberInfoModel();
    }

    /**
     * Sends groupId and memberId. Only the server bean comes back, so the view has to know which
     * member it asked to remove.
     */
    @Override
    public void removeMember(String groupId, String memberId) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("memberId", memberId);
        messageGroupMemberInfoModel.removeMember(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // Exactly 200 is success; a code such as 403 goes to removeMemberFail
                        // carrying the server's bean and message.
                        if(baseBean.getCode() == 200){
                            mMessageGroupMemberInfoView.removeMemberSuccess(baseBean);
                        }else {
                            mMessageGroupMemberInfoView.removeMemberFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // A network or processing error yields a local bean with code 0 and a
                        // fixed text, so removeMemberFail always gets a non-null BaseBean.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupMemberInfoView.removeMemberFail(failMsg);
                    }
                });
    }

    /**
     * Uses the same groupId and memberId keys as removeMember but calls a different model method.
     * The member data reaches the view inside the returned bean.
     */
    @Override
    public void getGroupMemberInfo(String groupId, String memberId) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("memberId", memberId);
        messageGroupMemberInfoModel.getGroupMemberInfo(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as success; the bean is passed on as received, and
                        // the view reads the member fields from it.
                        if(baseBean.getCode() == 200){
                            mMessageGroupMemberInfoView.getGroupMemberInfoSuccess(baseBean);
                        }else {
                            mMessageGroupMemberInfoView.getGroupMemberInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupMemberInfoView.getGroupMemberInfoFail(failMsg);
                    }
                });
    }

    /**
     * The callers pass (field, groupId, memberId, value): field "1" mute / "2" allow, value "1" on
     * / "2" off. Sent with the same key names as /modify_group.
     */
    @Override
    public void modifyMemberInfo(String field, String groupId, String memberId, String value) {
        // The caller's field argument goes out under the key modifyType and value under
        // modifiedValue; for example, muting sends modifyType "1" and modifiedValue "1".
        Map<String ,String> params = new HashMap<>();
        params.put("modifyType", field);
        params.put("groupId",groupId);
        params.put("memberId", memberId);
        params.put("modifiedValue", value);
        messageGroupMemberInfoModel.modifyMemberInfo(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            // modifySuccess gets only the server bean, not the field or value, so
                            // a view with several switches has to remember which one it changed.
                            mMessageGroupMemberInfoView.modifySuccess(baseBean);
                        }else {
                            mMessageGroupMemberInfoView.modifyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupMemberInfoView.modifyFail(failMsg);
                    }
                });
    }

    /**
     * The caller passes the member's id; it is sent as targetId, as in the friend detail screen.
     */
    @Override
    public void applyFriend(String memberId) {
        // Only the member id is sent, as targetId; the group id plays no part in a friend request.
        Map<String ,String> params = new HashMap<>();
        params.put("targetId", memberId);
        messageGroupMemberInfoModel.applyFriend(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageGroupMemberInfoView.applyFriendSuccess(baseBean);
                        }else {
                            mMessageGroupMemberInfoView.applyFriendFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors are logged under the mfDebug tag and turned into a code-0 bean
                        // for applyFriendFail, the same shape used by every method here.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupMemberInfoView.applyFriendFail(failMsg);
                    }
                });
    }
}
