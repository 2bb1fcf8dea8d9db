/*
 * Posts requestNo, authSn and smsCode through MineYsConfirmWithdrawRegisterModel and reports the
 * outcome to the view passed in. The constructor makes its own model, so the view is the only
 * dependency a caller supplies. Replies are split on their code, and stream errors are turned into
 * a failure reply built on the spot.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsConfirmWithdrawRegisterModel;
import com.selrozo.app.presenter.mine.MineYsConfirmWithdrawRegisterContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineYsConfirmWithdrawRegisterPresenter implements MineYsConfirmWithdrawRegisterContract.IMineYsConfirmWithdrawRegisterPresenter {
    private final MineYsConfirmWithdrawRegisterContract.IMineYsConfirmWithdrawRegisterModel mMineYsConfirmWithdrawRegisterModel;
    private final MineYsConfirmWithdrawRegisterContract.IMineYsConfirmWithdrawRegisterView mMineYsConfirmWithdrawRegisterView;
    public MineYsConfirmWithdrawRegisterPresenter(MineYsConfirmWithdrawRegisterContract.IMineYsConfirmWithdrawRegisterView view){
        this.mMineYsConfirmWithdrawRegisterView=view;
        this.mMineYsConfirmWithdrawRegisterModel=new MineYsConfirmWithdrawRegisterModel();
    }
    @Override
    public void ysConfirmWithdrawRegister(String requestNo,String authSn,String smsCode) {
        // All three values go into the map as given; the presenter checks none of them, and a
        // HashMap also accepts null values.
        Map<String,Object> body=new HashMap<>();
        body.put("requestNo",requestNo);
        body.put("authSn",authSn);
        body.put("smsCode",smsCode);
        // The request runs on the IO scheduler and its results come back on the main thread, so
        // the view callbacks below run where UI work is allowed.
        mMineYsConfirmWithdrawRegisterModel.ysConfirmWithdrawRegister(GsonUtils.getRequestBody(body)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean responseBean) throws Throwable {
                        // A code of 200 means success; a code such as 400 goes to
                        // ysConfirmWithdrawRegisterFail with the server's own bean.
                        if(responseBean.getCode()==200){
                            mMineYsConfirmWithdrawRegisterView.ysConfirmWithdrawRegisterSuccess(responseBean);
                        }else{
                            mMineYsConfirmWithdrawRegisterView.ysConfirmWithdrawRegisterFail(responseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Built locally because an error has no reply to forward.
                        BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                        mMineYsConfirmWithdrawRegisterView.ysConfirmWithdrawRegisterFail(baseBean);
                    }
                }
        );
    }
}
