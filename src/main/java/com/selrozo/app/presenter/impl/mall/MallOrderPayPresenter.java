/*
 * Submits payment for one order: orderPay sends the order id through the model on the IO scheduler
 * and reports to the view on the main thread. Code 200 is routed to orderPaySuccess; everything
 * else, including thrown errors, goes to orderPayFail.
 */
package com.selrozo.app.presenter.impl.mall;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mall.MallOrderPayModel;
import com.selrozo.app.presenter.mall.MallOrderPayContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MallOrderPayPresenter implements MallOrderPayContract.IMallOrderPayPresenter {
    private final MallOrderPayContract.IMallOrderPayView mMallOrderPayView;
    private final MallOrderPayContract.IMallOrderPayModel mallOrderPayModel;

    public MallOrderPayPresenter(MallOrderPayContract.IMallOrderPayView mallOrderPayView) {
        this.mMallOrderPayView = mallOrderPayView;
        mallOrderPayModel = new MallOrderPayModel();
    }

    @Override
    public void orderPay(String orderId) {
        Map<String, String> map = new HashMap<>();
        // The request body holds a single entry, the order id under orderId.
        map.put("orderId",orderId);
        mallOrderPayModel.orderPay(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // A server reply with any code other than 200 is passed to the failure
                        // callback unchanged, so the view sees the server's own code and message.
                        if (baseBean.getCode() == 200) {
                            mMallOrderPayView.orderPaySuccess(baseBean);
                        } else {
                            mMallOrderPayView.orderPayFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors from the request are only logged under mfDebug; the view gets a
                        // locally made bean with code 0 and a fixed message instead of the
                        // throwable.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMallOrderPayView.orderPayFail(baseBean);
                    }
                });
    }
}
