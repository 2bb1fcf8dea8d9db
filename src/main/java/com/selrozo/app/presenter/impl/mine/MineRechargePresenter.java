/*
 * Drives the recharge screen: it loads recharge information and submits a recharge amount through
 * MineRechargeModel, reporting each outcome to the view. Both calls run on the io scheduler and
 * report on the main thread. A reply code of 200 goes to the Success callback; any other code or
 * any stream error goes to the matching Fail callback. The two methods share nothing but the view
 * and model fields, so they can be called independently.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineRechargeModel;
import com.selrozo.app.presenter.mine.MineRechargeContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineRechargePresenter implements MineRechargeContract.IMineRechargePresenter {
    private final MineRechargeContract.IMineRechargeView mMineRechargeView;
    private final MineRechargeContract.IMineRechargeModel mineRechargeModel;

    public MineRechargePresenter(MineRechargeContract.IMineRechargeView mineRechargeView) {
        this.mMineRechargeView = mineRechargeView;
        // The model is created per presenter and is not exposed, so no other object holds this
        // reference.
        this.mineRechargeModel = new MineRechargeModel();
    }

    @Override
    public void rechargeInfo() {
        mineRechargeModel.rechargeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as success; any other code passes the server's
                        // bean, unchanged, to rechargeInfoFail.
                        if (baseBean.getCode() == 200) {
                            mMineRechargeView.rechargeInfoSuccess(baseBean);
                        } else {
                            mMineRechargeView.rechargeInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Errors yield a locally built bean with code 0 and a fixed message, so
                        // the view handles transport failures with the same method as server
                        // refusals.
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineRechargeView.rechargeInfoFail(baseBean);
                    }
                });
    }

    @Override
    public void recharge(String money) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The amount is forwarded as the caller's string, with no parsing or checks here;
        // recharge("50") sends {money=50}.
        requestParams.put("money", money);
        // GsonUtils turns the map into a request body before the model call, and the reply is
        // handled on the main thread like rechargeInfo's.
        mineRechargeModel.recharge(GsonUtils.getRequestBody(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineRechargeView.rechargeSuccess(baseBean);
                        } else {
                            mMineRechargeView.rechargeFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        // rechargeFail receives the same code-0 bean shape that rechargeInfo's
                        // error path uses, so the view can treat both the same way.
                        mMineRechargeView.rechargeFail(baseBean);

                    }
                });
    }

}
