/*
 * Connects the chat screen's view to MessageChatModel for sending, withdrawing, collecting,
 * uploading, group info, red envelopes, transfers, history and read receipts. Each public method
 * packs its arguments into a map and has GsonUtils turn it into a request body; upload builds a
 * multipart part instead. The model call runs on the RxJava IO scheduler and its result is
 * delivered on the Android main thread. A response with code 200 goes to the view's matching
 * Success callback and any other code to its Fail callback, except in getHistoryMsg and readMsg,
 * which pass every response to Success. A thrown error becomes a local BaseBean with code 0 sent
 * to the Fail callback; the model and view are fixed at construction, shared by all calls, and the
 * calls need no particular order.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.model.message.MessageChatModel;
import com.selrozo.app.presenter.message.MessageChatContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MessageChatPresenter implements MessageChatContract.IMessageChatPresenter {

    /**
     * Model that performs every network call in this class; it is created in the constructor
     * rather than passed in, so each presenter owns its own MessageChatModel.
     */
    private final MessageChatContract.IMessageChatModel messageChatModel;

    /**
     * Receives every result; because of observeOn below, each callback reaches it on the main
     * thread.
     */
    private final MessageChatContract.IMessageChatView mMessageChatView;

    /**
     * Only the view is supplied; the model is built here, so the presenter is ready to use right
     * after construction with no separate setup call.
     */
    public MessageChatPresenter(MessageChatContract.IMessageChatView mMessageChatView) {
        this.mMessageChatView = mMessageChatView;
        messageChatModel = new MessageChatModel();
    }

    /**
     * Sends one chat message built from a MsgBean; the view learns the outcome through sendSuccess
     * or sendFail.
     */
    @Override
    public void send(MsgBean send) {
        Map<String ,String> params = new HashMap<>();
        params.put("chatType", send.getChatType());
        params.put("msgType", send.getMsgType());
        params.put("msgContent", send.getMsgContent());
        // From and to are objects, so they are serialized to JSON text first and travel as string
        // values inside the outer body, since this map holds only strings.
        params.put("msgFrom", GsonUtils.toJson(send.getFrom()));
        params.put("msgTo", GsonUtils.toJson(send.getTo()));
        // subscribeOn(Schedulers.io()) runs the model request off the main thread, and
        // observeOn(AndroidSchedulers.mainThread()) moves the result back so the view can touch
        // its widgets directly.
        messageChatModel.send(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // 200 is the only code treated as success; for any other code the server's
                        // own BaseBean, with its code and message, is handed to sendFail so the
                        // view can show it.
                        if(baseBean.getCode() == 200){
                            mMessageChatView.sendSuccess(baseBean);
                        }else {
                            mMessageChatView.sendFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // A thrown error carries no server BaseBean, so one is built here with
                        // code 0, which can never match the 200 check, and a fixed message.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.sendFail(failMsg);
                    }
                });
    }

    /**
     * Asks the server to withdraw a sent message; the body has the same fields as send plus the
     * message id, turned into text with String.valueOf.
     */
    @Override
    public void withdrawMsg(MsgBean withdrawMsg) {
        Map<String ,String> params = new HashMap<>();
        params.put("id", String.valueOf(withdrawMsg.getId()));
        params.put("chatType", withdrawMsg.getChatType());
        params.put("msgType", withdrawMsg.getMsgType());
        params.put("msgContent", withdrawMsg.getMsgContent());
        params.put("msgFrom", GsonUtils.toJson(withdrawMsg.getFrom()));
        params.put("msgTo", GsonUtils.toJson(withdrawMsg.getTo()));
        messageChatModel.withdrawMsg(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageChatView.withdrawSuccess(baseBean);
                        }else {
                            mMessageChatView.withdrawFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.withdrawFail(failMsg);
                    }
                });
    }

    /**
     * Requests that the given URL be collected; the map has a single entry, so the body holds only
     * collectUrl.
     */
    @Override
    public void collect(String collectUrl) {
        Map<String ,String> params = new HashMap<>();
        params.put("collectUrl", collectUrl);
        messageChatModel.collect(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageChatView.collectSuccess(baseBean);
                        }else {
                            mMessageChatView.collectFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.collectFail(failMsg);
                    }
                });
    }

    /**
     * Uploads a local file as multipart form data under the field name "file", using the file's
     * own name and a MIME type worked out from its path.
     */
    @Override
    public void upload(String type, String filePathName, String voiceTime) {
        File file = new File(filePathName);
        // If the MIME type string cannot be parsed, MediaType.parse returns null and the part is
        // sent without a content type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse(Utils.getMimeType(filePathName)), file));
        // The model's upload takes a plain body alongside the part; an empty body with no media
        // type fills that slot.
        RequestBody body = RequestBody.create(null, "");
        messageChatModel.upload(body,part).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            // type and voiceTime are never sent to the server; they are captured
                            // here and handed back with the response so the view can match the
                            // result to what the caller uploaded.
                            mMessageChatView.uploadSuccess(type, baseBean,voiceTime);
                        }else {
                            mMessageChatView.uploadFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因上传失败");
                        mMessageChatView.uploadFail(failMsg);
                    }
                });
    }

    /**
     * Fetches information for one group, sending only its groupId.
     */
    @Override
    public void groupInfo(String groupId) {
        Map<String ,String> params = new HashMap<>();
        params.put("groupId", groupId);
        messageChatModel.groupInfo(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageChatView.getGroupInfoSuccess(baseBean);
                        }else {
                            mMessageChatView.getGroupInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.getGroupInfoFail(failMsg);
                    }
                });
    }

    /**
     * Queries a red envelope's state; position is not sent, only carried into both callbacks, so a
     * call made with position 3 reports back 3 whether it succeeds, fails or errors.
     */
    @Override
    public void redEnvelopesState(String sendId,String redEnvelopesId, int position) {
        Map<String ,String> params = new HashMap<>();
        params.put("sendId",sendId);
        params.put("redEnvelopesId", redEnvelopesId);
        messageChatModel.redEnvelopesState(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageChatView.redEnvelopeStateSuccess(baseBean,position);
                        }else {
                            mMessageChatView.redEnvelopeStateFail(baseBean,position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.redEnvelopeStateFail(failMsg,position);
                    }
                });
    }

    /**
     * Claims a red envelope; as in redEnvelopesState, sendId and redEnvelopesId form the body and
     * position is only echoed back to the view.
     */
    @Override
    public void receiveRedEnvelopes(String sendId, String redEnvelopesId, int position) {
        Map<String ,String> params = new HashMap<>();
        params.put("sendId",sendId);
        params.put("redEnvelopesId", redEnvelopesId);
        messageChatModel.receiveRedEnvelopes(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageChatView.receiveRedEnvelopeSuccess(baseBean,position);
                        }else {
                            mMessageChatView.receiveRedEnvelopeFail(baseBean,position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.receiveRedEnvelopeFail(failMsg,position);
                    }
                });
    }

    /**
     * Accepts a transfer identified by sendId and transferId; position is echoed to the view in
     * the same way.
     */
    @Override
    public void receiveTransfer(String sendId, String transferId, int position) {
        Map<String ,String> params = new HashMap<>();
        params.put("sendId",sendId);
        params.put("transferId", transferId);
        messageChatModel.receiveTransfer(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode() == 200){
                            mMessageChatView.receiveTransferSuccess(baseBean,position);
                        }else {
                            mMessageChatView.receiveTransferFail(baseBean,position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.receiveTransferFail(failMsg,position);
                    }
                });
    }

    /**
     * Loads past messages for one conversation, keyed by targetId and chatType.
     */
    @Override
    public void getHistoryMsg(String targetId,String chatType) {
        Map<String ,String> params = new HashMap<>();
        params.put("chatType",chatType);
        params.put("targetId", targetId);
        messageChatModel.getHistoryMsg(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // There is no code check here: every response, non-200 codes included,
                        // goes to getHistoryMsgSuccess, so the view has to inspect the code
                        // itself.
                        mMessageChatView.getHistoryMsgSuccess(baseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug","throwable.toString()");
                        Log.d("mfDebug",throwable.toString());
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.getHistoryMsgFail(failMsg);
                    }
                });
    }

    /**
     * Marks a batch of messages read; the map value is the list itself rather than a
     * pre-serialized JSON string, which is why the map is typed with List values.
     */
    @Override
    public void readMsg(List<String> msgIdList) {
        Map<String ,List<String>> params = new HashMap<>();
        params.put("msgIdList",msgIdList);
        messageChatModel.readMsg(GsonUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(@NonNull BaseBean baseBean) throws Throwable {
                        // As in getHistoryMsg, any response reaches readMsgSuccess regardless of
                        // its code.
                        mMessageChatView.readMsgSuccess(baseBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Unlike the other error handlers in this class, nothing is logged before
                        // the failure is reported.
                        BaseBean failMsg = new BaseBean(0,"file","网络原因请求失败");
                        mMessageChatView.readMsgFail(failMsg);
                    }
                });
    }
}
