/*
 * Declares roles for fetching the friend list: getFriendList takes no input, the model's
 * friendList sends no body, and the view receives either getFriendListSuccess or
 * getFriendListFail.
 */
package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MailListContract {
    interface IMailListView{
        void getFriendListSuccess(BaseBean baseBean);

        void getFriendListFail(BaseBean baseBean);
    }


    interface IMailListPresenter{
        void getFriendList();

    }

    interface IMailListModel{
        Flowable<BaseBean> friendList();
    }
}
