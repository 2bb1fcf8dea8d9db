/*
 * Sends a name, phone number, bank number and ID card number through MineYsRegisterModel and
 * reports the outcome to the view given to the constructor. The four values form the request body
 * via GsonUtils. The reply is logged and, on code 200, sent to ysRegisterSuccess, otherwise to
 * ysRegisterFail, and stream errors also reach ysRegisterFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsRegisterModel;
import com.selrozo.app.presenter.mine.MineYsRegisterContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineYsRegisterPresenter implements MineYsRegisterContract.IMineYsRegisterPresenter {

    private final MineYsRegisterContract.IMineYsRegisterModel mMineYsRegisterModel;
    private final MineYsRegisterContract.IMineYsRegisterView mMineYsRegisterView;
    public MineYsRegisterPresenter(MineYsRegisterContract.IMineYsRegisterView view) {
        this.mMineYsRegisterView = view;
        this.mMineYsRegisterModel = new MineYsRegisterModel();
    }

    @Override
    public void ysRegister(String name, String phone, String bankNo, String idCardNo) {
        Map<String,Object> body=new HashMap<>();
        body.put("name",name);
        body.put("phone",phone);
        body.put("bankNo",bankNo);
        // The idCardNo argument is sent under the key cardNo, so the parameter name and the field
        // name differ.
        body.put("cardNo",idCardNo);
        Log.d("mfDebug","ysRegister ----- map.toString()");
        mMineYsRegisterModel.ysRegister(GsonUtils.getRequestBody(body)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                   // Only an exact 200 succeeds; a reply with code 500, for instance, is logged
                   // and handed to ysRegisterFail.
                   if(baseBean.getCode()==200){
                       // The view callback runs before the logging, so if it throws, the two log
                       // lines below are skipped.
                       mMineYsRegisterView.ysRegisterSuccess(baseBean);
                       Log.d("mfDebug",baseBean.toString());
                       Log.d("mfDebug","实名认证成功返回值===================== ");
                   }else{
                       mMineYsRegisterView.ysRegisterFail(baseBean);
                       Log.d("mfDebug",baseBean.toString());
                       Log.d("mfDebug","实名认证失败返回值===================== ");
                   }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Errors have no reply to forward, so a BaseBean with a fixed message is
                        // built here for the failure callback.
                        BaseBean baseBean = new BaseBean(0,"file", "网络原因请求失败");
                        mMineYsRegisterView.ysRegisterFail(baseBean);
                    }
                });
    }
}
