/*
 * Loads the collect list and deletes from it through view, model and presenter roles, with each
 * outcome returned to the view as a success or fail callback.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineCollectContract {

    interface IMineCollectView {

        void getCollectSuccess(BaseBean body);

        void getCollectFail(BaseBean body);

        void deleteCollectSuccess(BaseBean body);

        void deleteCollectFail(BaseBean body);
    }

    interface IMineCollectModel {

        Flowable<BaseBean> getCollect();

        Flowable<BaseBean> deleteCollect(RequestBody requestBody);
    }

    interface IMineCollectPresenter {

        void getCollect();

        /**
         * The id is a boxed Integer, so null can be passed.
         */
        void deleteCollect(Integer id);
    }
}
