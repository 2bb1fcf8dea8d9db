/*
 * Requests a group assistant token for one group id: the model takes a RequestBody and returns a
 * Flowable of BaseBean, and the view gets the success or failure result.
 */
package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageGroupAssistantContract {

    interface IMessageGroupAssistantModel{

        Flowable<BaseBean> getGroupAssistantToken(RequestBody body);

    }

    interface IMessageGroupAssistantView{

        void getGroupAssistantTokenSuccess(BaseBean msg);

        void getGroupAssistantTokenFail(BaseBean msg);

    }

    interface IMessageGroupAssistantPresenter{

        void getGroupAssistantToken(String groupId);

    }

}
