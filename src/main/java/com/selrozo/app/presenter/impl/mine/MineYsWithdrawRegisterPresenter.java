/*
 * Asks the server to register the user for withdrawals and passes the answer to the view.
 * ysWithdrawRegister takes no input and sends no body. The model's Flowable is subscribed on the
 * io scheduler and observed on the Android main thread, so both view callbacks run on the UI
 * thread. Code 200 leads to ysWithdrawRegisterSuccess; any other code, or any error in the stream,
 * leads to ysWithdrawRegisterFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsWithdrawRegisterModel;
import com.selrozo.app.presenter.mine.MineYsWithdrawRegisterContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MineYsWithdrawRegisterPresenter implements MineYsWithdrawRegisterContract.IMineYsWithdrawRegisterPresenter {

    private final MineYsWithdrawRegisterContract.IMineYsWithdrawRegisterModel mMineYsWithdrawRegisterModel;
    private final MineYsWithdrawRegisterContract.IMineYsWithdrawRegisterView mMineYsWithdrawRegisterView;

    public MineYsWithdrawRegisterPresenter(MineYsWithdrawRegisterContract.IMineYsWithdrawRegisterView mineYsWithdrawRegisterView) {
        this.mMineYsWithdrawRegisterView = mineYsWithdrawRegisterView;
        // The model is built here, so each presenter instance owns its own
        // MineYsWithdrawRegisterModel.
        this.mMineYsWithdrawRegisterModel = new MineYsWithdrawRegisterModel();
    }

    @Override
    public void ysWithdrawRegister() {

        mMineYsWithdrawRegisterModel.ysWithdrawRegister()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // The decision rests only on the bean's code; any other value, such as 0
                        // or 500, is passed unchanged to the fail callback.
                        if (baseBean.getCode() == 200){
                            mMineYsWithdrawRegisterView.ysWithdrawRegisterSuccess(baseBean);
                        }else{
                            mMineYsWithdrawRegisterView.ysWithdrawRegisterFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // This bean is built locally with code 0, so the fail callback runs even
                        // when no reply arrived.
                        BaseBean baseBean=new BaseBean<>(0, "file","网络原因请求失败");
                        mMineYsWithdrawRegisterView.ysWithdrawRegisterFail(baseBean);
                    }
                });
    }
}
