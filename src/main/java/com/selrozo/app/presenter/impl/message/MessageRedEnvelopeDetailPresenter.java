/*
 * Loads the details of one red envelope for the detail screen. getRedEnvelopesDetail puts sendId
 * and redEnvelopesId into a map and hands it to the model as the request body. It runs the call on
 * the IO scheduler and delivers the outcome on the main thread to the view passed to the
 * constructor.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageRedEnvelopeDetailModel;
import com.selrozo.app.presenter.message.MessageRedEnvelopeDetailContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageRedEnvelopeDetailPresenter
        implements MessageRedEnvelopeDetailContract.IMessageRedEnvelopeDetailPresenter{

    private final MessageRedEnvelopeDetailContract.IMessageRedEnvelopeDetailView mMessageRedEnvelopeDetailView;
    private final MessageRedEnvelopeDetailContract.IMessageRedEnvelopeDetailModel messageRedEnvelopeDetailModel;

    public MessageRedEnvelopeDetailPresenter(
            MessageRedEnvelopeDetailContract.IMessageRedEnvelopeDetailView pMessageRedEnvelopeDetailView){
        mMessageRedEnvelopeDetailView = pMessageRedEnvelopeDetailView;
        // The model is created here rather than passed in, one per presenter.
        messageRedEnvelopeDetailModel = new MessageRedEnvelopeDetailModel();
    }

    @Override
    public void getRedEnvelopesDetail(String sendId, String redEnvelopesId) {
        Map map = new HashMap();
        map.put("sendId",sendId);
        map.put("redEnvelopesId",redEnvelopesId);
        messageRedEnvelopeDetailModel.redEnvelopesDetail(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Code 200 is the only success value; any other code sends the server's
                        // bean to the fail callback unchanged.
                        if (baseBean.getCode() == 200){
                            mMessageRedEnvelopeDetailView.getRedEnvelopeDetailSuccess(baseBean);
                        }else {
                            mMessageRedEnvelopeDetailView.getRedEnvelopeDetailFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // A thrown error is logged under the mfDebug tag and replaced by a bean
                        // with code 0 and a fixed message, so the view sees one fail path for both
                        // server and network failures.
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageRedEnvelopeDetailView.getRedEnvelopeDetailFail(baseBean);
                    }
                });
    }
}
