/*
 * Runs a single destroy request that takes no input; the model returns a Flowable of BaseBean and
 * the view gets destroySuccess or destroyFail.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

public interface MineDestroyContract {

    interface IMineDestroyView {

        void destroySuccess(BaseBean body);

        void destroyFail(BaseBean body);
    }

    interface IMineDestroyModel {

        Flowable<BaseBean> destroy();
    }

    interface IMineDestroyPresenter {

        void destroy();
    }
}
