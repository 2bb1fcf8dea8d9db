/*
 * Backs a group info screen with seven server calls: fetching info, changing a field, changing the
 * confine setting, uploading a file, listing members, clearing history and withdrawing. Each model
 * method takes a RequestBody and returns a Flowable of BaseBean, each presenter method takes plain
 * Strings, and each call has its own success and fail callback on the view.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface MessageGroupInfoContract {

    interface IMessageGroupInfoModel{

        Flowable<BaseBean> getGroupInfo(RequestBody body);
        Flowable<BaseBean> modifyGroup(RequestBody body);
        Flowable<BaseBean> modifyGroupConfine(RequestBody body);
        /**
         * upload adds a MultipartBody.Part beside the RequestBody; it is the only model call here
         * that carries a file part.
         */
        Flowable<BaseBean> upload(RequestBody body, MultipartBody.Part part);
        Flowable<BaseBean> getGroupMember(RequestBody body);
        Flowable<BaseBean> clearHistoryMsg(RequestBody body);
        Flowable<BaseBean> withdraw(RequestBody body);

    }

    interface IMessageGroupInfoView{

        void getGroupInfoSuccess(BaseBean msg);

        void getGroupInfoFail(BaseBean msg);

        void modifyGroupSuccess(BaseBean msg);

        void modifyGroupFail(BaseBean msg);

        void modifyGroupConfineSuccess(BaseBean msg);

        void modifyGroupConfineFail(BaseBean msg);

        void uploadSuccess(BaseBean msg);

        void uploadFail(BaseBean msg);

        void getGroupMemberSuccess(BaseBean msg);

        void getGroupMemberFail(BaseBean msg);

        void clearHistoryMsgSuccess(BaseBean msg);

        void clearHistoryMsgFail(BaseBean msg);

        void withdrawSuccess(BaseBean msg);

        void withdrawFail(BaseBean msg);
    }

    interface IMessageGroupInfoPresenter{

        void getGroupInfo(String groupId);
        /**
         * Same signature as modifyGroup in the common modify-group contract: type, group id, then
         * value.
         */
        void modifyGroup(String modifyType, String groupId, String modifiedValue);
        /**
         * modifyGroupConfine takes the groupId first, unlike modifyGroup, and times and minute are
         * all Strings.
         */
        void modifyGroupConfine(String groupId, String times, String minute);
        /**
         * Only a file path is passed, with no group id, and uploadSuccess receives just the
         * BaseBean.
         */
        void upload(String filePath);
        void getGroupMember(String groupId, String type);
        /**
         * This takes a targetId plus a chatType, not a groupId.
         */
        void clearHistoryMsg(String targetId, String chatType);
        void withdraw(String groupId);

    }

}
