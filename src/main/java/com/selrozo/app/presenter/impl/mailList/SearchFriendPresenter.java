/*
 * Looks up a target by an account string: selectTarget wraps the account in a one-entry map and
 * turns it into a request body. The model sends it off the main thread, and the outcome goes back
 * to the view on the main thread. The view is passed in at construction and the model is created
 * here, so each presenter owns its own model.
 */
package com.selrozo.app.presenter.impl.mailList;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mailList.SearchFriendModel;
import com.selrozo.app.presenter.mailList.SearchFriendContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SearchFriendPresenter implements SearchFriendContract.ISearchFriendPresenter {
    private final SearchFriendContract.ISearchFriendView mSearchFriendView;
    private final SearchFriendContract.ISearchFriendModel mSearchFriendModel;

    public SearchFriendPresenter(SearchFriendContract.ISearchFriendView view) {
        this.mSearchFriendView = view;
        mSearchFriendModel = new SearchFriendModel();
    }

    @Override
    public void selectTarget(String account) {
        Map<String, String> map = new HashMap<>();
        // The account is sent under the key queryStr.
        map.put("queryStr", account);
        // subscribeOn moves the request onto the IO scheduler and observeOn brings both callbacks
        // back to the Android main thread, so the view may update its widgets directly.
        mSearchFriendModel.selectTarget(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as success; any other code, such as 404, hands the
                        // server's own bean to the failure callback.
                        if (baseBean.getCode() == 200) {
                            mSearchFriendView.selectTargetSuccess(baseBean);
                        } else {
                            mSearchFriendView.selectTargetFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // When the request itself errors, the error is logged under the mfDebug
                        // tag and replaced by a local bean with code 0 and a fixed message. The
                        // view then handles it through the same failure callback as a rejected
                        // request.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mSearchFriendView.selectTargetFail(baseBean);
                    }
                });
    }
}
