package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupMemberGridContract {

    interface IMessageGroupMemberGridModel{

        Flowable<BaseBean> getGroupMember(RequestBody body);

    }

    interface IMessageGroupMemberGridView{

        void getGroupMemberSuccess(BaseBean msg);

        void getGroupMemberFail(BaseBean msg);

    }

    interface IMessageGroupMemberGridPresenter{

        /**
         * This is the same member fetch as in the other group contracts, and type is a
         * String.
         */
        void getGroupMember(String groupId, String type);

    }

}
