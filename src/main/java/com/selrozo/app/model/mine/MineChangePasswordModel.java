/*
 * Sends a password change to MineService.userModifyPassword through the shared RetrofitClient and
 * returns that Flowable unchanged; the caller builds the whole body, since nothing here adds to or
 * checks it.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineChangePasswordContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineChangePasswordModel implements MineChangePasswordContract.IMineChangePasswordModel {
    @Override
    public Flowable<BaseBean> modifyPassword(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).userModifyPassword(body);
    }
}
