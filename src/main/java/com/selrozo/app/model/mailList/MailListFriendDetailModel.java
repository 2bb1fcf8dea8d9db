/*
 * Backs the friend detail contract. Looking up, deleting and applying to add a user go to
 * MailListService, while clearing chat history goes to MessageService; both services come from
 * RetrofitClient. Each method passes its request body straight through and returns the service's
 * Flowable without keeping any state.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.MailListFriendDetailContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MailListFriendDetailModel implements MailListFriendDetailContract.IMailListFriendDetailModel {
    @Override
    public Flowable<BaseBean> selectTargetUser(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MailListService.class).selectTargetUser(requestBody);
    }

    @Override
    public Flowable<BaseBean> deleteFriend(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MailListService.class).deleteFriend(requestBody);
    }

    @Override
    public Flowable<BaseBean> applyFriend(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MailListService.class).applyFriend(requestBody);
    }

    /**
     * This is the only method here that uses MessageService. Its name also differs from the
     * service method it calls, clearHistoryMsg.
     */
    @Override
    public Flowable<BaseBean> clearHistory(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MessageService.class).clearHistoryMsg(requestBody);
    }
}
