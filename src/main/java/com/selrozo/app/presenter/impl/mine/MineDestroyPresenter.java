/*
 * Sends a single parameterless destroy request through the model and reports the outcome to the
 * view given at construction. The call runs on the RxJava IO scheduler and is observed on the
 * Android main thread. A code of 200 goes to destroySuccess, and any other code or stream error
 * goes to destroyFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineDestroyModel;
import com.selrozo.app.presenter.mine.MineDestroyContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MineDestroyPresenter implements MineDestroyContract.IMineDestroyPresenter {

    private final MineDestroyContract.IMineDestroyView mMineDestroyView;
    private final MineDestroyContract.IMineDestroyModel mineDestroyModel;

    public MineDestroyPresenter(MineDestroyContract.IMineDestroyView mineDestroyView) {
        this.mMineDestroyView = mineDestroyView;
        this.mineDestroyModel = new MineDestroyModel();
    }

    @Override
    public void destroy() {
        // No arguments and no request body are sent; whatever identifies the target is not
        // supplied by this class.
        mineDestroyModel.destroy()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as success; any other code passes the server's bean
                        // to destroyFail.
                        if (baseBean.getCode() == 200) {
                            mMineDestroyView.destroySuccess(baseBean);
                        } else {
                            mMineDestroyView.destroyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // A failed request is reported as a local bean with a fixed
                        // network-failure message, so destroyFail covers both rejected and failed
                        // calls.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineDestroyView.destroyFail(baseBean);
                    }
                });
    }

}
