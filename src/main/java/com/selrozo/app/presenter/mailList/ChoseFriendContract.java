/*
 * Declares roles for loading the friend list while choosing friends: getFriendList takes no input,
 * the model's friendList returns a Flowable of BaseBean, and the view gets a Success or Fail
 * callback.
 */
package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface ChoseFriendContract {

    interface IChoseFriendView{
        void getFriendListSuccess(BaseBean baseBean);

        void getFriendListFail(BaseBean baseBean);
    }

    interface IChoseFriendPresenter{
        void getFriendList();

    }

    interface IChoseFriendModel{
        Flowable<BaseBean> friendList();
    }
}
