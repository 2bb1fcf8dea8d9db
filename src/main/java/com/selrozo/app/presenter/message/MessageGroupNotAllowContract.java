/*
 * Lists group members and changes one member's info: two model calls return a Flowable of
 * BaseBean, and the view gets a success and a fail callback for each call.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupNotAllowContract {

    interface IMessageGroupNotAllowModel{

        Flowable<BaseBean> getGroupMember(RequestBody body);
        Flowable<BaseBean> modifyMemberInfo(RequestBody body);

    }

    interface IMessageGroupNotAllowView{

        void getGroupMemberSuccess(BaseBean msg);

        void getGroupMemberFail(BaseBean msg);

        void modifyMemberInfoSuccess(BaseBean msg);

        void modifyMemberInfoFail(BaseBean msg);

    }

    interface IMessageGroupNotAllowPresenter{

        /**
         * Same groupId and type String pair as the other group member fetches.
         */
        void getGroupMember(String groupId, String type);
        /**
         * The signature matches the member-info contract's modifyMemberInfo: field, groupId,
         * memberId, value, all Strings.
         */
        void modifyMemberInfo(String field, String groupId, String memberId, String value);

    }

}
