/*
 * Calls MineYsSetWithdrawPwdModel with no arguments and forwards the reply to the view given to
 * the constructor. The call runs on the IO scheduler and returns to the main thread. Code 200 goes
 * to ysSetWithdrawPwdSuccess, and any other code or stream error goes to ysSetWithdrawPwdFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsSetWithdrawPwdModel;
import com.selrozo.app.presenter.mine.MineYsSetWithdrawPwdContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MineYsSetWithdrawPwdPresenter implements MineYsSetWithdrawPwdContract.IMineYsSetWithdrawPwdPresenter {
    private final MineYsSetWithdrawPwdContract.IMineYsSetWithdrawPwdModel mMineYsSetWithdrawPwdModel;
    private final MineYsSetWithdrawPwdContract.IMineYsSetWithdrawPwdView mMineYsSetWithdrawPwdView;
    public MineYsSetWithdrawPwdPresenter(MineYsSetWithdrawPwdContract.IMineYsSetWithdrawPwdView view){
        this.mMineYsSetWithdrawPwdView=view;
        this.mMineYsSetWithdrawPwdModel=new MineYsSetWithdrawPwdModel();
    }
    @Override
    public void ysSetWithdrawPwd() {
        // ysSetWithdrawPwd takes no input, so the request carries nothing the caller chooses.
        mMineYsSetWithdrawPwdModel.ysSetWithdrawPwd().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean responseBean) throws Throwable {
                // Exact match on 200; a code such as 401 is passed on as a failure with the
                // server's bean.
                if(responseBean.getCode()==200){
                    mMineYsSetWithdrawPwdView.ysSetWithdrawPwdSuccess(responseBean);
                }else{
                    mMineYsSetWithdrawPwdView.ysSetWithdrawPwdFail(responseBean);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("mfDebug", throwable.toString());
                // A failure bean is built locally because an error delivers no server reply.
                BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                mMineYsSetWithdrawPwdView.ysSetWithdrawPwdFail(baseBean);
            }
        }
        );
    }
}
