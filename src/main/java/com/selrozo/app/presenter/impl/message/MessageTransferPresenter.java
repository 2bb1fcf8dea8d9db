/*
 * Checks the pay password and performs a money transfer for the transfer screen. Each method
 * builds a small map and sends it through the model as the request body. It runs on the IO
 * scheduler and reports on the main thread to the view given in the constructor. Code 200 means
 * success; other codes and errors both reach the fail callback.
 */
package com.selrozo.app.presenter.impl.message;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.message.MessageTransferModel;
import com.selrozo.app.presenter.message.MessageTransferContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MessageTransferPresenter implements MessageTransferContract.IMessageTransferPresenter{

    private final MessageTransferContract.IMessageTransferView mMessageTransferView;
    private final MessageTransferContract.IMessageTransferModel messageTransferModel;

    public MessageTransferPresenter(MessageTransferContract.IMessageTransferView pMessageTransferView){
        mMessageTransferView = pMessageTransferView;
        messageTransferModel = new MessageTransferModel();
    }

    /**
     * The check result goes only to the view; transfer does not read it, so the presenter itself
     * does not enforce that the password passed first.
     */
    @Override
    public void testPayPassword(String payPassword) {
        Map map = new HashMap();
        map.put("payPassword",payPassword);
        messageTransferModel.testPayPassword(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200){
                            mMessageTransferView.testPass(baseBean);
                        }else {
                            mMessageTransferView.testFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors are logged under the mfDebug tag before being replaced by a code
                        // 0 bean with a fixed message, so testFail covers both a rejected check
                        // and a failed request.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageTransferView.testFail(baseBean);
                    }
                });
    }

    /**
     * money stays a String and is put into the map as given, with no parsing or range check here;
     * a value like "10.50" is not turned into a number by this presenter.
     */
    @Override
    public void transfer(String receiveId, String money) {
        Map map = new HashMap();
        map.put("receiveId",receiveId);
        map.put("money",money);
        messageTransferModel.transfer(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only 200 is success; any other server code goes to transferFail with the
                        // server's own message.
                        if (baseBean.getCode() == 200){
                            mMessageTransferView.transferSuccess(baseBean);
                        }else {
                            mMessageTransferView.transferFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean = new BaseBean(0,"file","网络原因请求失败");
                        mMessageTransferView.transferFail(baseBean);
                    }
                });
    }
}
