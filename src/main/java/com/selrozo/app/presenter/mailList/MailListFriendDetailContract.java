/*
 * Declares roles for four actions concerning another user: deleting a friend, applying to add a
 * friend, clearing chat history and looking up a user. Each presenter method takes one or two
 * strings. The model receives them as a RequestBody and returns a Flowable of BaseBean. The view
 * has a Success and a Fail callback for each action.
 */
package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MailListFriendDetailContract {

    interface IMailListFriendDetailView{
        void deleteFriendSuccess(BaseBean baseBean);

        void deleteFriendFail(BaseBean baseBean);

        void applyFriendSuccess(BaseBean baseBean);

        void applyFriendFail(BaseBean baseBean);

        void clearHistorySuccess(BaseBean baseBean);

        void clearHistoryFail(BaseBean baseBean);

        void selectTargetUserSuccess(BaseBean baseBean);

        void selectTargetUserFail(BaseBean baseBean);
    }

    interface IMailListFriendDetailPresenter{
        /**
         * deleteFriend, applyFriend and selectTargetUser each take a single id, which the model
         * receives inside a RequestBody.
         */
        void deleteFriend(String targetId);

        void applyFriend(String toUserId);

        /**
         * Needs the chat type as well, unlike deleteFriend, which takes only the target id.
         */
        void clearHistory(String targetId,String chatType);

        void selectTargetUser(String userId);
    }

    interface IMailListFriendDetailModel{
        Flowable<BaseBean> deleteFriend(RequestBody raw);

        Flowable<BaseBean> applyFriend(RequestBody raw);

        Flowable<BaseBean> clearHistory(RequestBody raw);

        Flowable<BaseBean> selectTargetUser(RequestBody raw);
    }
}
