/*
 * Handles incoming friend applications. getApplyList reads them from MailListService.applyList
 * with no body, and agreeApply posts the caller's body to the service's agreeApply. Both return
 * the Flowable unchanged and share no state, so refreshing the list after agreeing is up to the
 * caller.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.NewFriendContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class NewFriendModel implements NewFriendContract.INewFriendModel {
    @Override
    public Flowable<BaseBean> getApplyList() {
        return RetrofitClient.getInstance().getService(MailListService.class).applyList();
    }

    @Override
    public Flowable<BaseBean> agreeApply(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MailListService.class).agreeApply(requestBody);
    }

}
