/*
 * Serves the order screen with three calls: loading the orders, paying for one order by id, and
 * sending a change request made of a type and an order id. Each call builds its body from a small
 * map, runs the request on the io scheduler, and reports back on the main thread. A reply code of
 * 200 selects the matching success callback, and any other code selects the fail callback. A
 * thrown error is logged and replaced by a code-0 bean sent to that same fail callback. The
 * presenter holds only the view and its own model, so no call depends on an earlier one.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineOrderModel;
import com.selrozo.app.presenter.mine.MineOrderContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineOrderPresenter implements MineOrderContract.IMineOrderPresenter {
    private final MineOrderContract.IMineOrderView mMineOrderView;
    /**
     * Built in the constructor and never replaced, so all three requests go through the same model
     * instance.
     */
    private final MineOrderContract.IMineOrderModel mineOrderModel;

    public MineOrderPresenter(MineOrderContract.IMineOrderView view) {
        this.mMineOrderView = view;
        this.mineOrderModel = new MineOrderModel();
    }

    /**
     * Loads the order list with no parameters; the view receives the raw BaseBean and must read
     * the orders from it.
     */
    @Override
    public void getOrder() {
        mineOrderModel.getOrder().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineOrderView.getOrderSuccess(baseBean);
                        } else {
                            mMineOrderView.getOrderFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineOrderView.getOrderFail(errorBean);
                    }
                });
    }

    /**
     * Pays for a single order by id; the body holds only "orderId", so nothing else about the
     * payment is sent from here.
     */
    @Override
    public void orderPay(String orderId) {
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        mineOrderModel.orderPay(GsonUtils.getRequestBody(data)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineOrderView.orderPaySuccess(baseBean);
                        } else {
                            mMineOrderView.orderPayFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineOrderView.orderPayFail(errorBean);
                    }
                });
    }

    /**
     * Both values are placed in the map unchecked and unchanged, so a null or unexpected type is
     * forwarded as is and judged only by the server's reply code.
     */
    @Override
    public void changeOrder(String type, String orderId) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("orderId", orderId);
        mineOrderModel.changeOrder(GsonUtils.getRequestBody(data)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // The success test is exactly 200, so any other code, even another 2xx
                        // value, lands in changeOrderFail.
                        if (baseBean.getCode() == 200) {
                            mMineOrderView.changeOrderSuccess(baseBean);
                        } else {
                            mMineOrderView.changeOrderFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        // The view cannot tell a code-0 local error from a server rejection except
                        // by reading the bean's code.
                        mMineOrderView.changeOrderFail(errorBean);
                    }
                });
    }
}
