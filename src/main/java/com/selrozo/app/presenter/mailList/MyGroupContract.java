/*
 * Declares roles for loading a group list with no input: the model returns a Flowable of BaseBean,
 * and the view gets getGroupListSuccess or getGroupListFail.
 */
package com.selrozo.app.presenter.mailList;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MyGroupContract {

    interface IMyGroupView{
        void getGroupListSuccess(BaseBean baseBean);

        void getGroupListFail(BaseBean baseBean);
    }

    interface IMyGroupPresenter{
        void getGroupList();

    }

    interface IMyGroupModel{
        Flowable<BaseBean> getGroupList();
    }
}
