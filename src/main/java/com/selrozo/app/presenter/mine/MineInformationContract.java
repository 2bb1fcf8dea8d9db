/*
 * Handles uploading a file, reading user info and saving edits through view, model and presenter
 * roles. The presenter takes a path or a UserInfoBean, while the model takes request bodies.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.UserInfoBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface MineInformationContract {

    interface IMineInformationView {

        void uploadSuccess(BaseBean body);

        void uploadFail(BaseBean body);

        void userInfoSuccess(BaseBean body);

        void userInfoFail(BaseBean body);

        void userModifySuccess(BaseBean body);

        void userModifyFail(BaseBean body);
    }

    interface IMineInformationModel {

        /**
         * The upload sends a RequestBody alongside a MultipartBody.Part, so the presenter must
         * turn the path string into a file part.
         */
        Flowable<BaseBean> upload(RequestBody requestBody, MultipartBody.Part file);

        Flowable<BaseBean> userInfo();

        Flowable<BaseBean> userModify(RequestBody requestBody);
    }

    interface IMineInformationPresenter {

        void upload(String path);

        void userInfo();

        void userModify(UserInfoBean bean);
    }
}
