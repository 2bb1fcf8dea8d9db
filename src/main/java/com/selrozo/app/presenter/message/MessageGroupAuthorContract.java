/*
 * Fetches a group's members and changes the group owner: the model returns a Flowable of BaseBean
 * per call, and the view has a success and fail callback for each call.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupAuthorContract {

    interface IMessageGroupAuthorModel{

        Flowable<BaseBean> getGroupMember(RequestBody body);
        Flowable<BaseBean> modifyGroupOwner(RequestBody body);

    }

    interface IMessageGroupAuthorView{

        void getGroupMemberSuccess(BaseBean msg);

        void getGroupMemberFail(BaseBean msg);

        void modifyGroupOwnerSuccess(BaseBean msg);

        void modifyGroupOwnerFail(BaseBean msg);

    }

    interface IMessageGroupAuthorPresenter{

        /**
         * The member list is fetched for one member type, and type is a String.
         */
        void getGroupMember(String groupId, String type);
        /**
         * Both arguments are Strings; the result reaches the view only through
         * modifyGroupOwnerSuccess or modifyGroupOwnerFail.
         */
        void modifyGroupOwner(String groupId, String memberId);

    }

}
