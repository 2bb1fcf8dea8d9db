/*
 * Searches for a user by posting the caller-built body to MailListService.selectTarget via
 * RetrofitClient. MailListFriendDetailModel uses the separate selectTargetUser endpoint instead.
 * The Flowable is returned as-is.
 */
package com.selrozo.app.model.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mailList.SearchFriendContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class SearchFriendModel implements SearchFriendContract.ISearchFriendModel {
    @Override
    public Flowable<BaseBean> selectTarget(RequestBody requestBody) {
        return RetrofitClient.getInstance().getService(MailListService.class).selectTarget(requestBody);
    }
}
