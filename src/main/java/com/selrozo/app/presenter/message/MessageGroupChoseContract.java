/*
 * Contract with a single request, a group member fetch: the model takes a RequestBody and returns
 * a Flowable of BaseBean, which the view receives through getGroupMemberSuccess or
 * getGroupMemberFail.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupChoseContract {

    interface IMessageGroupChoseModel{

        Flowable<BaseBean> getGroupMember(RequestBody body);

    }

    interface IMessageGroupChoseView{

        void getGroupMemberSuccess(BaseBean msg);

        void getGroupMemberFail(BaseBean msg);

    }

    interface IMessageGroupChosePresenter{

        /**
         * Member fetch with a single callback pair; type is a String.
         */
        void getGroupMember(String groupId, String type);

    }

}
