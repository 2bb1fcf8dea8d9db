/*
 * Lists a group's members and removes one: each model call takes a RequestBody and returns a
 * Flowable of BaseBean, and the view has a success and fail pair per call.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageRemoveMemberContract {

    interface IMessageRemoveMemberModel{

        Flowable<BaseBean> getGroupMember(RequestBody body);
        Flowable<BaseBean> removeMember(RequestBody body);

    }

    interface IMessageRemoveMemberView{

        void getGroupMemberSuccess(BaseBean msg);

        void getGroupMemberFail(BaseBean msg);

        void removeMemberSuccess(BaseBean msg);

        void removeMemberFail(BaseBean msg);

    }

    interface IMessageRemoveMemberPresenter{

        /**
         * type is a String, as in the other member fetches.
         */
        void getGroupMember(String groupId, String type);
        /**
         * groupId comes before userId, the same order as setAdmin and cancelAdmin.
         */
        void removeMember(String groupId, String userId);

    }

}
