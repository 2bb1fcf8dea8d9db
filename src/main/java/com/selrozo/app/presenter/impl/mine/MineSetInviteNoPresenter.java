/*
 * Submits an invite number through MineSetInviteNoModel and reports acceptance or failure to the
 * view. The number becomes the inviteNo field of a request body. The call runs on the io
 * scheduler, and its result is delivered on the main thread to setInviteNoSuccess for code 200 or
 * to setInviteNoFail otherwise.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineSetInviteNoModel;
import com.selrozo.app.presenter.mine.MineSetInviteNoContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineSetInviteNoPresenter implements MineSetInviteNoContract.IMineSetInviteNoPresenter {
    private final MineSetInviteNoContract.IMineSetInviteNoView mMineSetInviteNoView;
    private final MineSetInviteNoContract.IMineSetInviteNoModel mMineSetInviteNoModel;

    public MineSetInviteNoPresenter(MineSetInviteNoContract.IMineSetInviteNoView mineSetInviteNoView) {
        this.mMineSetInviteNoView = mineSetInviteNoView;
        this.mMineSetInviteNoModel = new MineSetInviteNoModel();
    }

    @Override
    public void setInviteNo(String inviteNo) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // No trimming or validation happens here; setInviteNo(" 8A2 ") sends the spaces too, as
        // {inviteNo= 8A2 }.
        requestParams.put("inviteNo", inviteNo);
        mMineSetInviteNoModel.setInviteNo(GsonUtils.getRequestBody(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Code 200 means the server accepted the number; any other code hands the
                        // server's bean, with its message, to setInviteNoFail.
                        if (baseBean.getCode() == 200) {
                            mMineSetInviteNoView.setInviteNoSuccess(baseBean);
                        } else {
                            mMineSetInviteNoView.setInviteNoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Transport or parsing errors are logged under the mfDebug tag and then
                        // reported with a code-0 bean, so the view always gets a bean to read.
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineSetInviteNoView.setInviteNoFail(baseBean);
                    }
                });
    }
}
