/*
 * Declares the chat screen's model, view and presenter roles for ten server calls: sending,
 * uploading, collecting, history, withdrawing, read receipts, red envelope receipt and state,
 * group info and transfers. Each model method returns a Flowable of BaseBean, and each presenter
 * method has a matching success and fail pair on the view. Calls tied to a list item carry an int
 * position through the presenter to both callbacks, so the view learns which item a result belongs
 * to.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.MsgBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface MessageChatContract {

    interface IMessageChatModel{

        Flowable<BaseBean> send(RequestBody body);
        /**
         * upload is the only model call here that adds a MultipartBody.Part beside the
         * RequestBody, so the file goes as a separate multipart part.
         */
        Flowable<BaseBean> upload(RequestBody body, MultipartBody.Part part);
        Flowable<BaseBean> collect(RequestBody body);
        Flowable<BaseBean> getHistoryMsg(RequestBody body);
        Flowable<BaseBean> withdrawMsg(RequestBody body);
        Flowable<BaseBean> readMsg(RequestBody body);
        Flowable<BaseBean> receiveRedEnvelopes(RequestBody body);
        Flowable<BaseBean> redEnvelopesState(RequestBody body);
        Flowable<BaseBean> groupInfo(RequestBody body);
        Flowable<BaseBean> receiveTransfer(RequestBody body);

    }

    interface IMessageChatView{

        void sendSuccess(BaseBean msg);

        void sendFail(BaseBean msg);

        /**
         * Unlike the other callbacks, this one also gets the type and voice time back, so the view
         * can match the result to the upload that produced it.
         */
        void uploadSuccess(String type, BaseBean msg, String voiceTime);

        /**
         * Unlike uploadSuccess, uploadFail gets only the BaseBean, without the type or voice time.
         */
        void uploadFail(BaseBean msg);

        void collectSuccess(BaseBean msg);

        void collectFail(BaseBean msg);

        void getHistoryMsgSuccess(BaseBean msg);

        void getHistoryMsgFail(BaseBean msg);

        void withdrawSuccess(BaseBean msg);

        void withdrawFail(BaseBean msg);

        void readMsgSuccess(BaseBean msg);

        void readMsgFail(BaseBean msg);

        void receiveRedEnvelopeSuccess(BaseBean msg, int position);

        void receiveRedEnvelopeFail(BaseBean msg, int position);

        void redEnvelopeStateSuccess(BaseBean msg, int position);

        void redEnvelopeStateFail(BaseBean msg, int position);

        void getGroupInfoSuccess(BaseBean msg);

        void getGroupInfoFail(BaseBean msg);

        void receiveTransferSuccess(BaseBean msg, int position);

        void receiveTransferFail(BaseBean msg, int position);

    }

    interface IMessageChatPresenter{

        /**
         * send and withdrawMsg take a whole MsgBean rather than separate fields.
         */
        void send(MsgBean msg);
        void upload(String type, String filePath, String voiceTime);
        void collect(String collectUrl);
        void getHistoryMsg(String targetId, String chatType);
        void withdrawMsg(MsgBean msg);
        /**
         * Takes a list of message id Strings, so several messages can be marked in one call while
         * the model still gets a single RequestBody.
         */
        void readMsg(List<String> msgIdList);
        /**
         * Argument order is the same: receiveRedEnvelopes and redEnvelopesState both take sendId
         * first, then redEnvelopesId.
         */
        void receiveRedEnvelopes(String sendId, String redEnvelopesId, int position);
        void redEnvelopesState(String sendId, String redEnvelopesId, int position);
        void groupInfo(String groupId);
        /**
         * sendId and transferId are Strings, passed on as given.
         */
        void receiveTransfer(String sendId, String transferId, int position);

    }

}
