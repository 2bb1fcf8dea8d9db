/*
 * Loads the collect list and deletes collect entries for the view given at construction.
 * getCollect sends no body. deleteCollect wraps an Integer id in a map passed through
 * GsonUtils.getRequestBody. Each call runs on the IO scheduler and reports on the main thread.
 * Code 200 selects the success callback, and any other code or error selects the fail callback.
 * Deleting does not reload the list, so the caller must call getCollect again to refresh.
 */
package com.selrozo.app.presenter.impl.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineCollectModel;
import com.selrozo.app.presenter.mine.MineCollectContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineCollectPresenter implements MineCollectContract.IMineCollectPresenter {

    private final MineCollectContract.IMineCollectView mMineCollectView;
    private final MineCollectContract.IMineCollectModel mineCollectModel;

    public MineCollectPresenter(MineCollectContract.IMineCollectView mineCollectView) {
        this.mMineCollectView = mineCollectView;
        this.mineCollectModel = new MineCollectModel();
    }

    @Override
    public void getCollect() {
        // No parameters; the whole list request is defined by the model.
        mineCollectModel.getCollect()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            // Only code 200 is success, and the whole bean is handed to the view
                            // for it to read the list.
                            mMineCollectView.getCollectSuccess(baseBean);
                        } else {
                            mMineCollectView.getCollectFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Unlike the other presenters, this error path does not log the Throwable,
                        // so a failure here leaves only the fixed message that is passed to
                        // getCollectFail.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineCollectView.getCollectFail(baseBean);
                    }
                });
    }

    @Override
    public void deleteCollect(Integer id) {
        Map<String, Object> map = new HashMap<>();
        // The id stays an Integer object in the map rather than a String, and a null id is still
        // put into the map.
        map.put("id", id);
        mineCollectModel.deleteCollect(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineCollectView.deleteCollectSuccess(baseBean);
                        } else {
                            mMineCollectView.deleteCollectFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Delete errors are reported the same way as list errors, as a local bean
                        // with a fixed failure message and no log entry.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineCollectView.deleteCollectFail(baseBean);
                    }
                });
    }

}
