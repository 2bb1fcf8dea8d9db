package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface SearchFriendContract {

    interface ISearchFriendView{
        void selectTargetSuccess(BaseBean baseBean);

        void selectTargetFail(BaseBean baseBean);
    }

    interface ISearchFriendPresenter{
        /**
         * Looks a user up by account; the presenter wraps it in the RequestBody that selectTarget
         * sends.
         */
        void selectTarget(String account);

    }

    interface ISearchFriendModel{
        Flowable<BaseBean> selectTarget(RequestBody raw);
    }
}
