/*
 * Sends a request number and an SMS code to MineYsConfirmRechargeModel's ysConfirmRecharge call
 * and reports the outcome to the view. Both values go into one request body. The call runs on the
 * io scheduler and its result arrives on the main thread. A reply code of 200 selects
 * ysConfirmRechargeSuccess, while any other code or error selects ysConfirmRechargeFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsConfirmRechargeModel;
import com.selrozo.app.presenter.mine.MineYsConfirmRechargeContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineYsConfirmRechargePresenter implements MineYsConfirmRechargeContract.IMineYsConfirmRechargePresenter {
    private final MineYsConfirmRechargeContract.IMineYsConfirmRechargeView mMineYsConfirmRechargeView;
    /**
     * Like the view field, the model is created in the constructor and never replaced.
     */
    private final MineYsConfirmRechargeContract.IMineYsConfirmRechargeModel mMineYsConfirmRechargeModel;

    public MineYsConfirmRechargePresenter(MineYsConfirmRechargeContract.IMineYsConfirmRechargeView mineYsConfirmRechargeView) {
        this.mMineYsConfirmRechargeView = mineYsConfirmRechargeView;
        this.mMineYsConfirmRechargeModel = new MineYsConfirmRechargeModel();
    }

    @Override
    public void ysConfirmRecharge(String requestNo, String smsCode) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // Both fields are sent exactly as passed; ysConfirmRecharge("R1", "123456") builds
        // {requestNo=R1, smsCode=123456}.
        requestParams.put("requestNo", requestNo);
        requestParams.put("smsCode", smsCode);
        mMineYsConfirmRechargeModel.ysConfirmRecharge(GsonUtils.getRequestBody(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Code 200 is success; any other code hands the server's bean to
                        // ysConfirmRechargeFail.
                        if (baseBean.getCode() == 200) {
                            mMineYsConfirmRechargeView.ysConfirmRechargeSuccess(baseBean);
                        } else {
                            mMineYsConfirmRechargeView.ysConfirmRechargeFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors are logged under mfDebug and then reported through a code-0 bean
                        // carrying a fixed message, so the view needs no separate error handler.
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineYsConfirmRechargeView.ysConfirmRechargeFail(baseBean);
                    }
                });
    }
}
