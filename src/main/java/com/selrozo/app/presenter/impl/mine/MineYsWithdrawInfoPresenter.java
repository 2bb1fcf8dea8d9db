/*
 * Fetches a reply from MineYsWithdrawInfoModel, with no input, and forwards it to the view given
 * to the constructor. The request runs on the IO scheduler and results come back on the main
 * thread. There, code 200 selects ysWithdrawInfoSuccess and anything else selects
 * ysWithdrawInfoFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsWithdrawInfoModel;
import com.selrozo.app.presenter.mine.MineYsWithdrawInfoContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MineYsWithdrawInfoPresenter implements MineYsWithdrawInfoContract.IMineYsWithdrawInfoPresenter {
    private final MineYsWithdrawInfoContract.IMineYsWithdrawInfoModel mMineYsWithdrawInfoModel;
    private final MineYsWithdrawInfoContract.IMineYsWithdrawInfoView mMineYsWithdrawInfoView;
    public MineYsWithdrawInfoPresenter(MineYsWithdrawInfoContract.IMineYsWithdrawInfoView view){
        this.mMineYsWithdrawInfoView=view;
        this.mMineYsWithdrawInfoModel =new MineYsWithdrawInfoModel();
    }
    @Override
    public void ysWithdrawInfo() {
        mMineYsWithdrawInfoModel.ysWithdrawInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean responseBean) throws Throwable {
                        // The bean is passed on whole, so extracting the data it carries is up to
                        // the view.
                        if(responseBean.getCode()==200){
                            mMineYsWithdrawInfoView.ysWithdrawInfoSuccess(responseBean);
                        }else{
                            mMineYsWithdrawInfoView.ysWithdrawInfoFail(responseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Stream errors reach the view through ysWithdrawInfoFail too, with a
                        // BaseBean built here holding a fixed message, so the view receives a bean
                        // from both handlers.
                        BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                        mMineYsWithdrawInfoView.ysWithdrawInfoFail(baseBean);
                    }
                }
        );
    }
}
