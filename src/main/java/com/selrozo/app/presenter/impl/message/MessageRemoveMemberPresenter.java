/*
 * Backs the screen for listing and removing group members. getGroupMember and removeMember each
 * pack their arguments into a map and send it through the model as a request body. Both subscribe
 * on the IO scheduler and observe on the main thread. Results reach the view held in a final
 * field: code 200 calls the success method, and any other code or an error calls the fail method.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageRemoveMemberModel;
import com.selrozo.app.presenter.message.MessageRemoveMemberContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageRemoveMemberPresenter implements MessageRemoveMemberContract.IMessageRemoveMemberPresenter{

    private final MessageRemoveMemberContract.IMessageRemoveMemberView mMessageRemoveMemberView;
    private final MessageRemoveMemberContract.IMessageRemoveMemberModel messageRemoveMemberModel;

    public MessageRemoveMemberPresenter(
            MessageRemoveMemberContract.IMessageRemoveMemberView pMessageRemoveMemberView){
        mMessageRemoveMemberView = pMessageRemoveMemberView;
        messageRemoveMemberModel = new MessageRemoveMemberModel();
    }

    /**
     * type is forwarded as-is next to groupId; its values are not checked here, so the server
     * decides what list comes back.
     */
    @Override
    public void getGroupMember(String groupId,String type) {
        Map map = new HashMap();
        map.put("groupId",groupId);
        map.put("type",type);
        messageRemoveMemberModel.getGroupMember(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 is success; the bean from the server, with its own code
                        // and message, goes to the view either way.
                        if (baseBean.getCode()==200){
                            mMessageRemoveMemberView.getGroupMemberSuccess(baseBean);
                        }else {
                            mMessageRemoveMemberView.getGroupMemberFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // An error from the request is logged under mfDebug and turned into a bean
                        // with code 0 and a fixed message, letting the view handle it like a
                        // rejected response.
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageRemoveMemberView.getGroupMemberFail(baseBean);
                    }
                });
    }

    /**
     * No position or member id is reported back on success, so after removeMemberSuccess the view
     * must rely on its own state to know which member was removed.
     */
    @Override
    public void removeMember(String groupId, String memberId) {
        Map map = new HashMap();
        map.put("groupId",groupId);
        map.put("memberId",memberId);
        messageRemoveMemberModel.removeMember(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode()==200){
                            mMessageRemoveMemberView.removeMemberSuccess(baseBean);
                        }else {
                            mMessageRemoveMemberView.removeMemberFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageRemoveMemberView.removeMemberFail(baseBean);
                    }
                });
    }
}
