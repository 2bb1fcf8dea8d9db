/*
 * Network model for the CommonModifyGroupInfo contract: modifyGroup hands the caller's request
 * body unchanged to the MessageService modifyGroup call and returns its stream.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.CommonModifyGroupInfoContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class CommonModifyGroupInfoModel implements CommonModifyGroupInfoContract.ICommonModifyGroupInfoModel{

    @Override
    public Flowable<BaseBean> modifyGroup(RequestBody body) {
        // There are no fields, so the service is fetched from RetrofitClient.getInstance() on
        // every call instead of being cached.
        return RetrofitClient.getInstance().getService(MessageService.class).modifyGroup(body);
    }
}
