/*
 * Loads the friend list by returning MailListService.friendList() unchanged, the same endpoint
 * MailListModel uses. It sends no body and keeps no state.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.ChoseFriendContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

public class ChoseFriendModel implements ChoseFriendContract.IChoseFriendModel {

    @Override
    public Flowable<BaseBean> friendList() {
        return RetrofitClient.getInstance().getService(MailListService.class).friendList();
    }
}
