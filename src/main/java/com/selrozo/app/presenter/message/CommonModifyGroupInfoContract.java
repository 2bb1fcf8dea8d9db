package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface CommonModifyGroupInfoContract {

    interface ICommonModifyGroupInfoModel{

        Flowable<BaseBean> modifyGroup(RequestBody body);

    }

    interface ICommonModifyGroupInfoView{

        void modifyGroupSuccess(BaseBean msg);

        void modifyGroupFail(BaseBean msg);

    }

    interface ICommonModifyGroupInfoPresenter {

        /**
         * Each call changes one field, named by modifyType and set to modifiedValue; both are plain
         * Strings with no type checks here.
         */
        void modifyGroup(String modifyType, String groupId, String modifiedValue);

    }

}
