package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupMemberInfoContract {

    interface IMessageGroupMemberInfoModel{

        Flowable<BaseBean> removeMember(RequestBody body);
        Flowable<BaseBean> getGroupMemberInfo(RequestBody body);
        Flowable<BaseBean> modifyMemberInfo(RequestBody body);
        Flowable<BaseBean> applyFriend(RequestBody body);

    }

    interface IMessageGroupMemberInfoView{

        void removeMemberSuccess(BaseBean msg);

        void removeMemberFail(BaseBean msg);

        void getGroupMemberInfoSuccess(BaseBean msg);

        void getGroupMemberInfoFail(BaseBean msg);

        /**
         * modifySuccess and modifyFail answer modifyMemberInfo, even though their names differ
         * from the model method.
         */
        void modifySuccess(BaseBean msg);

        void modifyFail(BaseBean msg);

        void applyFriendSuccess(BaseBean msg);

        void applyFriendFail(BaseBean msg);

    }

    interface IMessageGroupMemberInfoPresenter{

        void removeMember(String groupId, String userId);
        void getGroupMemberInfo(String groupId, String memberId);
        /**
         * All four arguments are Strings, including value, in the order field, groupId, memberId,
         * value.
         */
        void modifyMemberInfo(String field, String groupId, String memberId, String value);
        /**
         * Only the member's id is passed; it is sent as the target id.
         */
        void applyFriend(String memberId);

    }

}
