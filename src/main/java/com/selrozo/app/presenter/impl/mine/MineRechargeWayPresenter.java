/*
 * Fetches recharge information for the recharge-way screen through MineRechargeWayModel and hands
 * the outcome to the view. The single call runs on the io scheduler and delivers on the main
 * thread. Replies with code 200 go to rechargeInfoSuccess; all other codes and all errors go to
 * rechargeInfoFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineRechargeWayModel;
import com.selrozo.app.presenter.mine.MineRechargeWayContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MineRechargeWayPresenter implements MineRechargeWayContract.IMineRechargeWayPresenter {
    private final MineRechargeWayContract.IMineRechargeWayView mMineRechargeWayView;
    private final MineRechargeWayContract.IMineRechargeWayModel mineRechargeWayModel;

    public MineRechargeWayPresenter(MineRechargeWayContract.IMineRechargeWayView mineRechargeWayView) {
        this.mMineRechargeWayView = mineRechargeWayView;
        // Each presenter builds its own MineRechargeWayModel, and no request state is kept between
        // calls.
        this.mineRechargeWayModel = new MineRechargeWayModel();
    }

    @Override
    public void rechargeInfo() {
        mineRechargeWayModel.rechargeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // The server bean is passed through untouched in both branches; only its
                        // code decides which callback runs.
                        if (baseBean.getCode() == 200) {
                            mMineRechargeWayView.rechargeInfoSuccess(baseBean);
                        } else {
                            mMineRechargeWayView.rechargeInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // On the error path the throwable is logged and replaced by a bean with
                        // code 0 and a fixed message, so rechargeInfoFail always receives a bean.
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineRechargeWayView.rechargeInfoFail(baseBean);
                    }
                });
    }

}
