/*
 * Supplies the member-picker contract with the member-list call that several other group models
 * here also use.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageGroupChoseContract;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageGroupChoseModel implements MessageGroupChoseContract.IMessageGroupChoseModel{

    @Override
    public Flowable<BaseBean> getGroupMember(RequestBody body) {
        // Same MessageService getGroupMember call as the admin, owner and info models; the models
        // differ only in which contract they serve.
        return RetrofitClient.getInstance().getService(MessageService.class).getGroupMember(body);
    }
}
