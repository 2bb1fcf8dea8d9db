/*
 * Lists and deletes addresses through view, model and presenter roles. Listing takes no input,
 * while deleting needs the presenter to wrap the string id in a RequestBody for the model.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineAddressRegulateContract {

    interface IMineAddressRegulateView {

        void getAddressListSuccess(BaseBean body);

        void getAddressListFail(BaseBean body);

        void deleteAddressFail(BaseBean body);

        void delAddressSuccess(BaseBean body);
    }

    interface IMineAddressRegulateModel {

        Flowable<BaseBean> getAddressList();

        Flowable<BaseBean> deleteAddress(RequestBody requestBody);
    }

    interface IMineAddressRegulatePresenter {

        void getAddressList();

        void deleteAddress(String id);
    }
}
