/*
 * Requests a bill list for a given time value and returns the reply to the view given at
 * construction. The time string goes into a one-key map, which GsonUtils.getRequestBody turns into
 * the request body. The call runs on the IO scheduler, and its reply is delivered on the main
 * thread to getBillListSuccess for code 200, or to getBillListFail otherwise.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineCheckModel;
import com.selrozo.app.presenter.mine.MineCheckContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineCheckPresenter implements MineCheckContract.IMineCheckPresenter {

    private final MineCheckContract.IMineCheckView mMineCheckView;
    private final MineCheckContract.IMineCheckModel mineCheckModel;

    public MineCheckPresenter(MineCheckContract.IMineCheckView mineCheckView) {
        this.mMineCheckView = mineCheckView;
        this.mineCheckModel = new MineCheckModel();
    }

    @Override
    public void getBillList(String timeStr) {
        Map<String, Object> map = new HashMap<>();
        // timeStr is sent unchanged under the key "time"; nothing here parses or validates its
        // format.
        map.put("time", timeStr);
        mineCheckModel.getBillList(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Exactly 200 counts as success; every other code passes the server's bean
                        // to getBillListFail.
                        if (baseBean.getCode() == 200) {
                            mMineCheckView.getBillListSuccess(baseBean);
                        } else {
                            mMineCheckView.getBillListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Stream errors yield a local bean with a fixed failure message, delivered
                        // through the same fail callback.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineCheckView.getBillListFail(baseBean);
                    }
                });
    }

}
