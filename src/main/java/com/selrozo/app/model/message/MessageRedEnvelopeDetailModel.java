/*
 * Supplies the red-envelope-detail contract with one MessageService call.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageRedEnvelopeDetailContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageRedEnvelopeDetailModel implements MessageRedEnvelopeDetailContract.IMessageRedEnvelopeDetailModel{

    @Override
    public Flowable<BaseBean> redEnvelopesDetail(RequestBody body) {
        // Passes the body straight to redEnvelopesDetail and leaves parsing the returned BaseBean
        // to the subscriber.
        return RetrofitClient.getInstance().getService(MessageService.class).redEnvelopesDetail(body);
    }
}
