/*
 * Supplies the contact list by returning MailListService.friendList() from RetrofitClient
 * unchanged. It needs no request body and keeps no state between calls.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.MailListContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MailListModel implements MailListContract.IMailListModel {

    @Override
    public Flowable<BaseBean> friendList() {
        return RetrofitClient.getInstance().getService(MailListService.class).friendList();
    }
}
