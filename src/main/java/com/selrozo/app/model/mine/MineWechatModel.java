/*
 * Sends a WeChat change request to MineService.changeWeChat via the shared RetrofitClient; the
 * caller's body passes through unchecked and the Flowable is returned for the caller to subscribe.
 */
package com.selrozo.app.model.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.mine.MineWechatContract;
import com.selrozo.app.request.MineService;
import com.selrozo.app.request.config.RetrofitClient;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

public class MineWechatModel implements MineWechatContract.IMineWechatModel {
    @Override
    public Flowable<BaseBean> changeWechat(RequestBody body) {
        return RetrofitClient.getInstance().getService(MineService.class).changeWeChat(body);
    }
}
