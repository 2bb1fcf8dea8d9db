/*
 * Sends a request number and an SMS code through MineYsConfirmRegisterModel and reports the result
 * to the view given to the constructor. The values go into a map that GsonUtils turns into the
 * request body. A reply with code 200 reaches ysConfirmRegisterSuccess, while any other code or
 * any stream error reaches ysConfirmRegisterFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsConfirmRegisterModel;
import com.selrozo.app.presenter.mine.MineYsConfirmRegisterContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineYsConfirmRegisterPresenter implements MineYsConfirmRegisterContract.IMineYsConfirmRegisterPresenter {

    private final MineYsConfirmRegisterContract.IMineYsConfirmRegisterModel mMineYsConfirmRegisterModel;
    private final MineYsConfirmRegisterContract.IMineYsConfirmRegisterView mMineYsConfirmRegisterView;
    private String TAG="mfDebug";
    public MineYsConfirmRegisterPresenter(MineYsConfirmRegisterContract.IMineYsConfirmRegisterView view) {
        this.mMineYsConfirmRegisterView = view;
        this.mMineYsConfirmRegisterModel = new MineYsConfirmRegisterModel();
    }

    @Override
    public void ysConfirmRegister(String requestNo, String smsCode) {
        Map<String,Object> body = new HashMap<>();
        body.put("requestNo",requestNo);
        body.put("smsCode",smsCode);
        // subscribeOn runs the model call on the IO scheduler, and observeOn delivers both
        // handlers on the Android main thread so the view may touch its widgets.
        mMineYsConfirmRegisterModel.ysConfirmRegister(GsonUtils.getRequestBody(body)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only an exact 200 succeeds; a reply with code 201 or 500 takes the
                        // failure branch.
                        if(baseBean.getCode()==200){
                            mMineYsConfirmRegisterView.ysConfirmRegisterSuccess(baseBean);
                            // String.valueOf prints a null payload as null instead of throwing.
                            Log.d(TAG,String.valueOf(baseBean.getData()));
                            Log.d(TAG,"认证成功========= ");
                        }else{
                            mMineYsConfirmRegisterView.ysConfirmRegisterFail(baseBean);
                            Log.d(TAG,String.valueOf(baseBean.getData()));
                            Log.d(TAG,"认证失败========= ");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // An error brings no server reply, so a BaseBean with a fixed message is
                        // built here and sent to the same failure callback as a non-200 reply.
                        BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                        mMineYsConfirmRegisterView.ysConfirmRegisterFail(baseBean);
                    }

                }
                );
    }
}
