/*
 * Sends a single code value to MineWechatModel's changeWechat call and reports the outcome to the
 * view. The request runs on the io scheduler and reports on the main thread. Code 200 goes to
 * changeWechatSuccess, and everything else, including stream errors, goes to changeWechatFail.
 */
package com.selrozo.app.presenter.impl.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineWechatModel;
import com.selrozo.app.presenter.mine.MineWechatContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineWechatPresenter implements MineWechatContract.IMineWechatPresenter {
    private final MineWechatContract.IMineWechatView mMineWechatView;
    private final MineWechatContract.IMineWechatModel mineWechatModel;

    public MineWechatPresenter(MineWechatContract.IMineWechatView mineWechatView) {
        this.mMineWechatView = mineWechatView;
        // The model is created here and never replaced, so every changeWechat call goes through
        // the same instance.
        this.mineWechatModel = new MineWechatModel();
    }

    @Override
    public void changeWechat(String code) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The value is sent under the key code; changeWechat("xyz") builds {code=xyz} before
        // GsonUtils turns it into a request body.
        requestParams.put("code", code);
        mineWechatModel.changeWechat(GsonUtils.getRequestBody(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 succeeds; in either branch the server's bean is passed
                        // through unchanged.
                        if (baseBean.getCode() == 200) {
                            mMineWechatView.changeWechatSuccess(baseBean);
                        } else {
                            mMineWechatView.changeWechatFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The throwable is discarded without logging. The view receives a code-0
                        // bean whose fixed message text is specific to this call, so a view that
                        // matches on message text must allow for it.
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因登录失败");
                        mMineWechatView.changeWechatFail(baseBean);
                    }
                });
    }

}
