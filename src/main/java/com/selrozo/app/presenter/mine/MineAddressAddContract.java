/*
 * Splits adding and editing an address into view, model and presenter roles; the presenter takes
 * plain strings, the model sends a RequestBody and yields a Flowable of BaseBean, and the view
 * gets success or fail callbacks.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineAddressAddContract {

    interface IMineAddressAddView {

        void createAddressSuccess(BaseBean body);

        void createAddressFail(BaseBean body);

        void modifySuccess(BaseBean body);

        void modifyFail(BaseBean body);
    }

    interface IMineAddressAddModel {

        Flowable<BaseBean> createAddress(RequestBody requestBody);

        Flowable<BaseBean> modifyAddress(RequestBody requestBody);
    }

    interface IMineAddressAddPresenter {

        void createAddress(String address);

        void modifyAddress(String id, String address);
    }
}
