/*
 * Reads the collect list with getCollect and removes entries with deleteCollect, both through the
 * MineService proxy from the shared RetrofitClient, returning each Flowable unchanged.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineCollectContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineCollectModel implements MineCollectContract.IMineCollectModel {
    @Override
    public Flowable<BaseBean> getCollect() {
        return RetrofitClient.getInstance().getService(MineService.class).getCollect();
    }

    /**
     * Only deletion takes a body; the list call sends none.
     */
    @Override
    public Flowable<BaseBean> deleteCollect(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).deleteCollect(body);
    }
}
