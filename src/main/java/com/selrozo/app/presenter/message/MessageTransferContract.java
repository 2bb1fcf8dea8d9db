package com.selrozo.app.presenter.message;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MessageTransferContract {

    interface IMessageTransferModel{

        Flowable<BaseBean> transfer(RequestBody body);
        Flowable<BaseBean> testPayPassword(RequestBody body);

    }

    interface IMessageTransferView{

        void transferSuccess(BaseBean msg);

        void transferFail(BaseBean msg);

        void testPass(BaseBean msg);

        void testFail(BaseBean msg);
    }

    interface IMessageTransferPresenter{

        /**
         * money is a String, and the pay password check is a separate call with its own testPass
         * and testFail callbacks.
         */
        void transfer(String receiveId, String money);

        void testPayPassword(String payPassword);
    }

}
