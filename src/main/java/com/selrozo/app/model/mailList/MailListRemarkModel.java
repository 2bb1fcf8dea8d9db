/*
 * Sets a remark by forwarding the caller-built body to MailListService.setRemark through
 * RetrofitClient. MainModel.getRemark reads remarks through the same service. The returned
 * Flowable is left untouched.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.MailListRemarkContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MailListRemarkModel implements MailListRemarkContract.IMailListRemarkModel {

    @Override
    public Flowable<BaseBean> setRemark(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MailListService.class).setRemark(requestBody);
    }
}
