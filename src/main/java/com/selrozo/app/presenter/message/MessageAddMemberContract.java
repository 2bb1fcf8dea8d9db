/*
 * Contract for adding friends to a group: one request fetches the invite friend list and the other
 * sends an invite, and each has its own success and failure callback on the view.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageAddMemberContract {

    interface IMessageAddMemberModel{

        Flowable<BaseBean> inviteFriendList(RequestBody body);
        Flowable<BaseBean> invite(RequestBody body);

    }

    interface IMessageAddMemberView{

        void getInviteFriendListSuccess(BaseBean msg);

        void getInviteFriendListFail(BaseBean msg);

        void inviteSuccess(BaseBean msg);

        void inviteFail(BaseBean msg);
    }

    interface IMessageAddMemberPresenter{

        /**
         * Only the group id is passed, and the list comes back to the view inside the BaseBean
         * given to getInviteFriendListSuccess.
         */
        void getInviteFriendList(String groupId);
        /**
         * memberId is a single String, not a list, so each call invites one friend.
         */
        void invite(String groupId, String memberId);
    }

}
