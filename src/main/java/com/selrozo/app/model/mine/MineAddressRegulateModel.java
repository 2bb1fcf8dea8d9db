/*
 * Loads the address list and deletes an address, both through the MineService proxy from the
 * shared RetrofitClient; each Flowable is returned unchanged, so threading and error handling
 * belong to the subscriber.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineAddressRegulateContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineAddressRegulateModel implements MineAddressRegulateContract.IMineAddressRegulateModel {
    @Override
    public Flowable<BaseBean> getAddressList() {
        return RetrofitClient.getInstance().getService(MineService.class).getAddress();
    }

    /**
     * Only deletion takes a body, and it is forwarded exactly as the caller built it.
     */
    @Override
    public Flowable<BaseBean> deleteAddress(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).deleteAddress(body);
    }
}
