/*
 * Declares the view, presenter and model roles for signing in with phone and password or with a
 * WeChat code, and for loading user info. The presenter takes plain strings, and the model takes
 * request bodies and returns Flowables of BaseBean. Each request has its own Success and Fail
 * callback on the view.
 */
package com.selrozo.app.presenter.login;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface LoginContract {

    interface ILoginView{

        void loginSuccess(BaseBean baseBean);

        void loginFail(BaseBean baseBean);

        void weChatSuccess(BaseBean baseBean);

        void weChatFail(BaseBean baseBean);

        void getUserInfoSuccess(BaseBean baseBean);

        void getUserInfoFail(BaseBean baseBean);
    }

    interface ILoginPresenter{

        void login(String phone,String password);

        void weChat(String code);

        void getUserInfo();
    }

    interface ILoginModel{

        Flowable<BaseBean> login(RequestBody raw);

        /**
         * The WeChat code reaches the model already wrapped in a request body, in the same way as
         * login.
         */
        Flowable<BaseBean> weChat(RequestBody code);

        Flowable<BaseBean> getUserInfo();
    }
}
