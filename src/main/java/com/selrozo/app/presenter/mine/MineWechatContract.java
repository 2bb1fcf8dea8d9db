/*
 * Sends one changeWechat request: the presenter takes a code string, the model receives it inside
 * a RequestBody, and the view gets a success or fail callback.
 */
package com.selrozo.app.presenter.mine;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public interface MineWechatContract {

    interface IMineWechatView {

        void changeWechatSuccess(BaseBean body);

        void changeWechatFail(BaseBean body);
    }

    interface IMineWechatModel {

        Flowable<BaseBean> changeWechat(RequestBody requestBody);
    }

    interface IMineWechatPresenter {

        void changeWechat(String code);
    }
}
