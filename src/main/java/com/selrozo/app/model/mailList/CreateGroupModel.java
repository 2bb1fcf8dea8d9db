/*
 * Creates a group by posting the caller-built request body to MailListService.createGroup via
 * RetrofitClient and returning that Flowable as-is. No checks happen here, so everything the
 * request needs must already be in the body.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.CreateGroupContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class CreateGroupModel implements CreateGroupContract.ICreateGroupModel {
    @Override
    public Flowable<BaseBean> createGroup(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MailListService.class).createGroup(requestBody);
    }
}
