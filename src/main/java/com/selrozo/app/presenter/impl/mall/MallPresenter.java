/*
 * Loads the goods listing: getGoods asks the model for goods, runs the call on the IO scheduler
 * and hands the result to the view on the main thread.
 */
package com.selrozo.app.presenter.impl.mall;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mall.MallModel;
import com.selrozo.app.presenter.mall.MallContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MallPresenter implements MallContract.IMallPresenter {
    private final MallContract.IMallView mMallView;
    private final MallContract.IMallModel mallModel;

    public MallPresenter(MallContract.IMallView mallView) {
        this.mMallView = mallView;
        mallModel = new MallModel();
    }

    @Override
    public void getGoods() {
        // The model call takes no arguments, unlike the other presenters, so no GsonUtils request
        // body is built.
        mallModel.goods().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 is treated as a loaded listing; other codes go to
                        // getGoodsFail with the server's bean.
                        if (baseBean.getCode() == 200) {
                            mMallView.getGoodsSuccess(baseBean);
                        } else {
                            mMallView.getGoodsFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A thrown error is logged and replaced by a code 0 bean, so getGoodsFail
                        // receives a BaseBean rather than a Throwable.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMallView.getGoodsFail(baseBean);
                    }
                });
    }
}
