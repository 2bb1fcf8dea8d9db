/*
 * Group admin contract: the presenter lists group members, grants admin and revokes admin, the
 * model returns a Flowable of BaseBean per call, and the view has a success and fail callback for
 * each.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupAdminContract {

    interface IMessageGroupAdminModel{

        Flowable<BaseBean> getGroupMember(RequestBody body);
        Flowable<BaseBean> setAdmin(RequestBody body);
        Flowable<BaseBean> cancelAdmin(RequestBody body);

    }

    interface IMessageGroupAdminView{

        void getGroupMemberSuccess(BaseBean msg);

        void getGroupMemberFail(BaseBean msg);

        void setAdminSuccess(BaseBean msg);

        void setAdminFail(BaseBean msg);

        void cancelAdminSuccess(BaseBean msg);

        void cancelAdminFail(BaseBean msg);

    }

    interface IMessageGroupAdminPresenter{

        /**
         * type is passed as a String, not a number.
         */
        void getGroupMember(String groupId, String type);
        /**
         * setAdmin and cancelAdmin take the same groupId then userId pair; both are Strings, so
         * swapped arguments still compile.
         */
        void setAdmin(String groupId, String userId);
        void cancelAdmin(String groupId, String userId);

    }

}
