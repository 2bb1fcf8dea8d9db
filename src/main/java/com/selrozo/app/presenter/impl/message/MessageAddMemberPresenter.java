/*
 * Handles inviting people into a group in two steps the view drives: getInviteFriendList fetches
 * the candidates for a group, and invite adds one member to it. Both methods share only the view
 * and the model set up by the constructor. Each builds its own request map, runs the model call on
 * the IO scheduler and calls back on the main thread. The two calls do not depend on each other in
 * code, so invite may be called without a prior list fetch.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageAddMemberModel;
import com.selrozo.app.presenter.message.MessageAddMemberContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageAddMemberPresenter implements MessageAddMemberContract.IMessageAddMemberPresenter {
    private final MessageAddMemberContract.IMessageAddMemberView mMessageAddMemberView;
    private final MessageAddMemberContract.IMessageAddMemberModel messageAddMemberModel;

    public MessageAddMemberPresenter(MessageAddMemberContract.IMessageAddMemberView messageAddMemberView) {
        this.mMessageAddMemberView = messageAddMemberView;
        messageAddMemberModel = new MessageAddMemberModel();
    }

    @Override
    public void getInviteFriendList(String groupId) {
        Map<String, String> map = new HashMap<>();
        // The group id is sent under the key queryStr, the same key the friend search uses for its
        // account, not under groupId.
        map.put("queryStr", groupId);

        // Results come back on the main thread so the view can fill its list directly; code 200 is
        // the only success.
        messageAddMemberModel.inviteFriendList(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMessageAddMemberView.getInviteFriendListSuccess(baseBean);
                        } else {
                            mMessageAddMemberView.getInviteFriendListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMessageAddMemberView.getInviteFriendListFail(baseBean);
                    }
                });
    }

    @Override
    public void invite(String groupId, String memberId) {
        // Each request sends exactly one member, so inviting three friends means three calls, each
        // reporting separately through inviteSuccess or inviteFail.
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("memberId", memberId);

        messageAddMemberModel.invite(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMessageAddMemberView.inviteSuccess(baseBean);
                        } else {
                            mMessageAddMemberView.inviteFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // As with the list fetch, a thrown error is logged and turned into a code
                        // 0 bean, so inviteFail covers both server rejections and failed requests.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMessageAddMemberView.inviteFail(baseBean);
                    }
                });
    }
}
