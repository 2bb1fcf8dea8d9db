/*
 * Handles profile data: upload sends a multipart file through MessageService, while userModify and
 * userInfo go through MineService, all via the shared RetrofitClient with each Flowable returned
 * unchanged.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineInformationContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineInformationModel implements MineInformationContract.IMineInformationModel {

    /**
     * The type part and file part go straight to MessageService.upload; this model neither builds
     * nor checks them, so the caller prepares both.
     */
    @Override
    public Flowable<BaseBean> upload(RequestBody type, MultipartBody.Part file) {
        return RetrofitClient.getInstance().getService(MessageService.class).upload(type, file);
    }

    @Override
    public Flowable<BaseBean> userModify(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).userModify(body);
    }

    @Override
    public Flowable<BaseBean> userInfo() {
        return RetrofitClient.getInstance().getService(MineService.class).getUserInfo();
    }
}
