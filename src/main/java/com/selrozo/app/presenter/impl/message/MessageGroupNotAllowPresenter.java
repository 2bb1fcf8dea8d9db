/*
 * Lists the members of one group under a given type and lifts a restriction on one member. The
 * constructor stores the view and creates its own model. getGroupMember sends groupId and type.
 * modifyMemberInfo sends four keys and reports back through modifyMemberInfoSuccess or
 * modifyMemberInfoFail. Both requests are subscribed on the IO scheduler, and the view is called
 * on the main thread. Only code 200 is treated as success; other codes and errors reach the fail
 * callbacks.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageGroupNotAllowModel;
import com.selrozo.app.presenter.message.MessageGroupNotAllowContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter shared by the not-allowed list and the muted list: it lists the members of the given
 * type and lifts the restriction of one member.
 */
public class MessageGroupNotAllowPresenter implements MessageGroupNotAllowContract.IMessageGroupNotAllowPresenter {

    /**
     * A single model serves both the list request and the modify request.
     */
    private final MessageGroupNotAllowContract.IMessageGroupNotAllowModel messageGroupNotAllowModel;

    private final MessageGroupNotAllowContract.IMessageGroupNotAllowView mMessageGroupNotAllowView;

    public MessageGroupNotAllowPresenter(MessageGroupNotAllowContract.IMessageGroupNotAllowView mMessageGroupNotAllowView) {
        this.mMessageGroupNotAllowView = mMessageGroupNotAllowView;
        messageGroupNotAllowModel = new MessageGroupNotAllowModel();
    }

    /**
     * The type string is sent unchanged, so which list comes back depends only on what the caller
     * passes.
     */
    @Override
    public void getGroupMember(String groupId,String type) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("type", type);
        messageGroupNotAllowModel.getGroupMember(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // A code of exactly 200 passes the bean to getGroupMemberSuccess; any
                        // other code, such as 404, passes the server bean to getGroupMemberFail.
                        if(baseBean.getCode() == 200){
                            mMessageGroupNotAllowView.getGroupMemberSuccess(baseBean);
                        }else {
                            mMessageGroupNotAllowView.getGroupMemberFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // On any error a local bean with code 0 and a fixed message goes to
                        // getGroupMemberFail, so the view handles one failure shape.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupNotAllowView.getGroupMemberFail(failMsg);
                    }
                });
    }

    /**
     * Same request as the member info screen: (field, groupId, memberId, value).
     */
    @Override
    public void modifyMemberInfo(String field, String groupId, String memberId, String value) {
        // field goes out as modifyType and value as modifiedValue, alongside groupId and memberId,
        // the same four keys as the profile screen.
        Map<String ,String> params = new HashMap<>();
        params.put("modifyType", field);
        params.put("groupId",groupId);
        params.put("memberId", memberId);
        params.put("modifiedValue", value);
        messageGroupNotAllowModel.modifyMemberInfo(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            // Only the server bean is passed back, with no member id or list
                            // position, so the view has to track which row it acted on.
                            mMessageGroupNotAllowView.modifyMemberInfoSuccess(baseBean);
                        }else {
                            mMessageGroupNotAllowView.modifyMemberInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // The error is logged under the mfDebug tag before the code-0 bean is
                        // handed to modifyMemberInfoFail.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageGroupNotAllowView.modifyMemberInfoFail(failMsg);
                    }
                });
    }
}
