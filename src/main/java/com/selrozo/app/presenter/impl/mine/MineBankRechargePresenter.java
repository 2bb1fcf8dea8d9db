/*
 * Fetches recharge information and submits a recharge amount for the view given at construction.
 * rechargeInfo sends no body, and recharge wraps the amount in a map that goes through
 * GsonUtils.getRequestBody. Each request runs on the RxJava IO scheduler, and its reply is
 * delivered on the Android main thread. A code of 200 selects the success callback, and anything
 * else selects the fail callback. The two requests are independent, so nothing forces rechargeInfo
 * to be called before recharge.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineBankRechargeModel;
import com.selrozo.app.presenter.mine.MineBankRechargeContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineBankRechargePresenter implements MineBankRechargeContract.IMineBankRechargePresenter {

    private final MineBankRechargeContract.IMineBankRechargeView mMineBankRechargeView;
    private final MineBankRechargeContract.IMineBankRechargeModel mineBankRechargeModel;

    public MineBankRechargePresenter(MineBankRechargeContract.IMineBankRechargeView mineBankRechargeView) {
        this.mMineBankRechargeView = mineBankRechargeView;
        this.mineBankRechargeModel = new MineBankRechargeModel();
    }

    @Override
    public void rechargeInfo() {
        // Parameterless request; the model supplies everything the call needs.
        mineBankRechargeModel.rechargeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Exactly 200 is success; a reply with code 0 or 400 goes to
                        // rechargeInfoFail unchanged.
                        if (baseBean.getCode() == 200) {
                            mMineBankRechargeView.rechargeInfoSuccess(baseBean);
                        } else {
                            mMineBankRechargeView.rechargeInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineBankRechargeView.rechargeInfoFail(baseBean);
                    }
                });
    }

    @Override
    public void recharge(String money) {
        Map<String, Object> map = new HashMap<>();
        // The amount is forwarded as the String passed in, with no parsing or range check here, so
        // "0", "-5" or "abc" all reach the server unchanged for it to judge.
        map.put("money", money);
        mineBankRechargeModel.recharge(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineBankRechargeView.rechargeSuccess(baseBean);
                        } else {
                            mMineBankRechargeView.rechargeFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // A failed stream produces a local bean with a fixed network-failure
                        // message and sends it to rechargeFail, the same callback used for
                        // rejected recharges.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineBankRechargeView.rechargeFail(baseBean);
                    }
                });
    }


}
