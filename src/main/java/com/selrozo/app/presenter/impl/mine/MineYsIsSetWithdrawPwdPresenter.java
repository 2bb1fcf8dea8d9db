/*
 * Asks MineYsIsSetWithdrawPwdModel for a reply, taking no input, and forwards it to the view given
 * to the constructor. The request runs on the IO scheduler and results arrive on the main thread.
 * The reply code decides between ysIsSetWithdrawPwdSuccess and ysIsSetWithdrawPwdFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsIsSetWithdrawPwdModel;
import com.selrozo.app.presenter.mine.MineYsIsSetWithdrawPwdContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MineYsIsSetWithdrawPwdPresenter implements MineYsIsSetWithdrawPwdContract.IMineYsIsSetWithdrawPwdPresenter {
    private final MineYsIsSetWithdrawPwdContract.IMineYsIsSetWithdrawPwdModel mMineYsIsSetWithdrawPwdModel;
    private final MineYsIsSetWithdrawPwdContract.IMineYsIsSetWithdrawPwdView mMineYsIsSetWithdrawPwdView;
    public MineYsIsSetWithdrawPwdPresenter(MineYsIsSetWithdrawPwdContract.IMineYsIsSetWithdrawPwdView view){
        this.mMineYsIsSetWithdrawPwdView=view;
        this.mMineYsIsSetWithdrawPwdModel=new MineYsIsSetWithdrawPwdModel();
    }
    @Override
    public void ysIsSetWithdrawPwd() {
        // Both scheduler steps matter: subscribeOn keeps the request off the caller's thread, and
        // observeOn lets the view callbacks update UI.
        mMineYsIsSetWithdrawPwdModel.ysIsSetWithdrawPwd().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean responseBean) throws Throwable {
                        // Success needs the exact code 200; any other value, such as 0 or 500, is
                        // passed on as a failure.
                        if(responseBean.getCode()==200){
                            mMineYsIsSetWithdrawPwdView.ysIsSetWithdrawPwdSuccess(responseBean);
                        }else{
                            mMineYsIsSetWithdrawPwdView.ysIsSetWithdrawPwdFail(responseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Errors are folded into the same failure callback with a locally built
                        // bean.
                        BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                        mMineYsIsSetWithdrawPwdView.ysIsSetWithdrawPwdFail(baseBean);
                    }

                }
        );
    }
}
