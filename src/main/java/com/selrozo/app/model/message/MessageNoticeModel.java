/*
 * Gives the notice contract the group list from MailListService plus the group-application list
 * and agree calls from MessageService, the last two being the same calls
 * MessageGroupWaitApplyModel makes.
 */
package com.selrozo.app.model.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.message.MessageNoticeContract;
import com.selrozo.app.request.MailListService;
import com.selrozo.app.request.MessageService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MessageNoticeModel implements MessageNoticeContract.IMessageNoticeModel{

    @Override
    public Flowable<BaseBean> getGroupList() {
        // The same parameterless groupList call as MessageForwardModel.getGroupList.
        return RetrofitClient.getInstance().getService(MailListService.class).groupList();
    }

    @Override
    public Flowable<BaseBean> getGroupApply(RequestBody body) {
        // Duplicates MessageGroupWaitApplyModel.getGroupApply; both models reach the same
        // groupApply endpoint.
        return RetrofitClient.getInstance().getService(MessageService.class).groupApply(body);
    }

    @Override
    public Flowable<BaseBean> agreeGroupApply(RequestBody body) {
        return RetrofitClient.getInstance().getService(MessageService.class).agreeGroupApply(body);
    }
}
