/*
 * Handles the two server calls behind sending a red envelope: checking the pay password and
 * submitting the envelope. Both run on the IO scheduler and deliver on the main thread. Code 200
 * goes to a success callback on the view, and anything else, including errors, goes to a fail
 * callback. The presenter does not chain the two calls; whether the password check happens first
 * is left to the view.
 */
package com.selrozo.app.presenter.impl.message;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.RedEnvelopesBean;
import com.selrozo.app.model.message.MessageSendRedEnvelopesModel;
import com.selrozo.app.presenter.message.MessageSendRedEnvelopesContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageSendRedEnvelopesPresenter
        implements MessageSendRedEnvelopesContract.IMessageSendRedEnvelopesPresenter{

    private final MessageSendRedEnvelopesContract.IMessageSendRedEnvelopesView mMessageSendRedEnvelopesView;
    private final MessageSendRedEnvelopesContract.IMessageSendRedEnvelopesModel messageSendRedEnvelopesModel;

    public MessageSendRedEnvelopesPresenter(MessageSendRedEnvelopesContract.IMessageSendRedEnvelopesView pMessageSendRedEnvelopesView){
        mMessageSendRedEnvelopesView = pMessageSendRedEnvelopesView;
        messageSendRedEnvelopesModel = new MessageSendRedEnvelopesModel();
    }

    /**
     * testPass and testFail report the check result; the presenter keeps no record of it, so a
     * later sendRedEnvelopes call is not gated by it.
     */
    @Override
    public void testPayPassword(String payPassword) {
        Map map = new HashMap();
        map.put("payPassword",payPassword);
        messageSendRedEnvelopesModel.testPayPassword(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200){
                            mMessageSendRedEnvelopesView.testPass(baseBean);
                        }else {
                            mMessageSendRedEnvelopesView.testFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Here the throwable is neither logged nor passed on; the view only gets a
                        // bean with code 0 and a fixed message.
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageSendRedEnvelopesView.testFail(baseBean);
                    }
                });
    }

    @Override
    public void sendRedEnvelopes(RedEnvelopesBean redEnvelopesBean) {
        // The whole RedEnvelopesBean is turned into the request body, so its fields, not a
        // hand-built map, define what the server receives.
        messageSendRedEnvelopesModel.sendRedEnvelopes(GsonUtils.getRequestBody(redEnvelopesBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Code 200 is the only success; the server bean is handed over unchanged
                        // in both branches.
                        if (baseBean.getCode() == 200){
                            mMessageSendRedEnvelopesView.sendRedEnvelopesSuccess(baseBean);
                        }else {
                            mMessageSendRedEnvelopesView.sendRedEnvelopesFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The same code 0 bean is built for send errors, so sendRedEnvelopesFail
                        // cannot tell a failed request from a server rejection except by that
                        // code.
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageSendRedEnvelopesView.sendRedEnvelopesFail(baseBean);
                    }
                });
    }
}
