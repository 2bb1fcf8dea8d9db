/*
 * Connects the forward screen's view to MessageForwardModel: it loads the group list and the
 * friend list and sends a message. Each call runs on the RxJava IO scheduler and reports on the
 * Android main thread, with code 200 going to the view's Success callback and any other code to
 * its Fail callback. A thrown error becomes a BaseBean with code 0 sent to the Fail callback, with
 * no logging. The view and model are fixed at construction and shared by the three calls.
 */
package com.selrozo.app.presenter.impl.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.model.message.MessageForwardModel;
import com.selrozo.app.presenter.message.MessageForwardContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageForwardPresenter implements MessageForwardContract.IMessageForwardPresenter {

    /**
     * Own model instance, created in the constructor and used by all three requests.
     */
    private final MessageForwardContract.IMessageForwardModel messageForwardModel;

    private final MessageForwardContract.IMessageForwardView mMessageForwardView;

    /**
     * Only the view is passed in; the presenter builds its model itself.
     */
    public MessageForwardPresenter(MessageForwardContract.IMessageForwardView mMessageForwardView) {
        this.mMessageForwardView = mMessageForwardView;
        messageForwardModel = new MessageForwardModel();
    }

    /**
     * Loads the group list; it takes no input, so the model call needs no request body.
     */
    @Override
    public void getGroupList() {
        messageForwardModel.getGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageForwardView.getGroupListSuccess(baseBean);
                        }else {
                            mMessageForwardView.getGroupListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageForwardView.getGroupListFail(failMsg);
                    }
                });
    }

    /**
     * Loads the friend list through the model's friendList; the flow is the same as getGroupList,
     * only the callbacks differ.
     */
    @Override
    public void getFriendList() {
        messageForwardModel.friendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageForwardView.getFriendListSuccess(baseBean);
                        }else {
                            mMessageForwardView.getFriendListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageForwardView.getFriendListFail(failMsg);
                    }
                });
    }

    /**
     * Builds the same five-field request as the chat screen's send, with from and to serialized to
     * JSON strings first because the map holds only strings.
     */
    @Override
    public void send(MsgBean send) {
        Map<String ,String> params = new HashMap<>();
        params.put("chatType", send.getChatType());
        params.put("msgType", send.getMsgType());
        params.put("msgContent", send.getMsgContent());
        params.put("msgFrom", GsonUtils.toJson(send.getFrom()));
        params.put("msgTo", GsonUtils.toJson(send.getTo()));
        messageForwardModel.send(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as success; any other server code is passed to
                        // sendFail with the server's own message.
                        if(baseBean.getCode() == 200){
                            mMessageForwardView.sendSuccess(baseBean);
                        }else {
                            mMessageForwardView.sendFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors are not logged here; the view only receives the locally built
                        // BaseBean with code 0, so it cannot tell which failure occurred.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageForwardView.sendFail(failMsg);
                    }
                });
    }
}
