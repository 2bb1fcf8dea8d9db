/*
 * Fetches the group list: the contract's getGroupList maps to MailListService.groupList. The
 * result is returned unchanged, and no request body is sent.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.MyGroupContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class MyGroupModel implements MyGroupContract.IMyGroupModel {
    @Override
    public Flowable<BaseBean> getGroupList() {
        return RetrofitClient.getInstance().getService(MailListService.class).groupList();
    }
}
