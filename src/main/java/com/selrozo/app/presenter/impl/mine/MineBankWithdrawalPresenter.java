/*
 * Loads withdrawal information and submits a withdrawal request for the view given at
 * construction. withdrawalInfo sends no body. withdrawal builds a four-key map and passes
 * GsonUtils.getRequestBody(map) to the model. Both requests run on the IO scheduler and report on
 * the main thread. A code of 200 goes to the success callback, and any other code or stream error
 * goes to the fail callback of the same request. No state is shared between the two calls.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineBankWithdrawalModel;
import com.selrozo.app.presenter.mine.MineBankWithdrawalContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineBankWithdrawalPresenter implements MineBankWithdrawalContract.IMineBankWithdrawalPresenter {

    private final MineBankWithdrawalContract.IMineBankWithdrawalView mMineBankWithdrawalView;
    private final MineBankWithdrawalContract.IMineBankWithdrawalModel mineBankWithdrawalModel;

    public MineBankWithdrawalPresenter(MineBankWithdrawalContract.IMineBankWithdrawalView mineBankWithdrawalView) {
        this.mMineBankWithdrawalView = mineBankWithdrawalView;
        this.mineBankWithdrawalModel = new MineBankWithdrawalModel();
    }

    @Override
    public void withdrawalInfo() {
        // No parameters are sent; the view receives whatever the server returns, inside the bean.
        mineBankWithdrawalModel.withdrawalInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            // Only code 200 reaches withdrawalInfoSuccess; every other code goes
                            // to withdrawalInfoFail.
                            mMineBankWithdrawalView.withdrawalInfoSuccess(baseBean);
                        } else {
                            mMineBankWithdrawalView.withdrawalInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineBankWithdrawalView.withdrawalInfoFail(baseBean);
                    }
                });
    }

    @Override
    public void withdrawal(String account, String userName, String money) {
        Map<String, Object> map = new HashMap<>();
        // The type entry is always the fixed string "1"; callers cannot choose another value
        // through this method.
        map.put("type", "1");
        map.put("money", money);
        // The parameter order (account, userName, money) differs from the order in which the map
        // is filled, so callers must pass the arguments in the declared order; swapping account
        // and userName would send each under the other's key.
        map.put("alipayAccount", account);
        map.put("alipayName", userName);
        mineBankWithdrawalModel.withdrawal(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            // The server's bean is passed on whole; a code of 200 is the only
                            // value treated as a completed withdrawal.
                            mMineBankWithdrawalView.withdrawalSuccess(baseBean);
                        } else {
                            mMineBankWithdrawalView.withdrawalFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Network or stream errors become a local bean with a fixed failure
                        // message, sent to withdrawalFail, so the view sees a single failure path.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineBankWithdrawalView.withdrawalFail(baseBean);
                    }
                });
    }

}
