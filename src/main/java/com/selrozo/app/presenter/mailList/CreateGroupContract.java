package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface CreateGroupContract {

    interface ICreateGroupView {
        void createGroupSuccess(BaseBean baseBean);

        void createGroupFail(BaseBean baseBean);
    }

    interface ICreateGroupPresenter {
        /**
         * Group name and member ids are both plain strings; they reach the model inside one
         * RequestBody.
         */
        void createGroup(String groupName, String memberIds);

    }

    interface ICreateGroupModel {
        Flowable<BaseBean> createGroup(RequestBody raw);
    }

}
