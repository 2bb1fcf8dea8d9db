/*
 * Sends a money amount through MineYsRechargeModel and reports the outcome to the view given to
 * the constructor. The amount goes into a one-entry map that GsonUtils turns into the request
 * body. A code of 200 reaches ysRechargeSuccess, and any other code or stream error reaches
 * ysRechargeFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsRechargeModel;
import com.selrozo.app.presenter.mine.MineYsRechargeContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineYsRechargePresenter implements MineYsRechargeContract.IMineYsRechargePresenter {
    private final MineYsRechargeContract.IMineYsRechargeModel mMineYsRechargeModel;
    private final MineYsRechargeContract.IMineYsRechargeView mMineYsRechargeView;
    public MineYsRechargePresenter(MineYsRechargeContract.IMineYsRechargeView view){
        this.mMineYsRechargeView =view;
        this.mMineYsRechargeModel=new MineYsRechargeModel();
    }
    @Override
    public void ysRecharge(String money) {
        // money is sent as the caller's String without parsing, so "10.00" and "10" go out exactly
        // as written.
        Map<String,Object> body=new HashMap<>();
        body.put("money",money);
        mMineYsRechargeModel.ysRecharge(GsonUtils.getRequestBody(body)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Both branches forward the server's bean unchanged, so the view reads any
                        // message or data from it.
                        if(baseBean.getCode()==200){
                            mMineYsRechargeView.ysRechargeSuccess(baseBean);
                        }else{
                            mMineYsRechargeView.ysRechargeFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // No reply exists on error, so a BaseBean with a fixed message is built
                        // and sent as a failure.
                        BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                        mMineYsRechargeView.ysRechargeFail(baseBean);
                    }
                }
        );
    }
}
