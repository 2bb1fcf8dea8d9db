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
         * All four arguments are Strings, including amount, in the order type, amount, groupId,
         * memberId.
         */
        void modifyMemberInfo(String type, String amount, String groupId, String memberId);
        /**
         * Only a reason is passed; no target id appears in this signature.
         */
        void applyFriend(String reason);

    }

}
