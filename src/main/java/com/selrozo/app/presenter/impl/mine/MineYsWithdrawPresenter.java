/*
 * Sends a withdrawal request for an amount and reports the result to the view. ysWithdraw puts the
 * amount in a one-entry map, turns it into a request body through GsonUtils and passes it to the
 * model. The call runs on the io scheduler, and its result arrives on the Android main thread, so
 * the view callbacks may update the UI. A reply with code 200 goes to ysWithdrawSuccess, while any
 * other code or any error in the stream goes to ysWithdrawFail.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineYsWithdrawModel;
import com.selrozo.app.presenter.mine.MineYsWithdrawContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineYsWithdrawPresenter implements MineYsWithdrawContract.IMineYsWithdrawPresenter {

    private final MineYsWithdrawContract.IMineYsWithdrawModel mMineYsWithdrawModel;
    private final MineYsWithdrawContract.IMineYsWithdrawView mMineYsWithdrawView;

    public MineYsWithdrawPresenter(MineYsWithdrawContract.IMineYsWithdrawView mineYsWithdrawView) {
        this.mMineYsWithdrawView = mineYsWithdrawView;
        // The model is created here rather than passed in, so each presenter always talks to its
        // own MineYsWithdrawModel.
        this.mMineYsWithdrawModel = new MineYsWithdrawModel();
    }

    @Override
    public void ysWithdraw(String money) {

        Map map = new HashMap<>();
        // The amount is sent under the key money exactly as the caller gave it; it is neither
        // parsed nor checked here.
        map.put("money", money);

        mMineYsWithdrawModel.ysWithdraw(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as success; a reply with code 500, for example,
                        // still reaches the view, but through ysWithdrawFail with the server's own
                        // bean.
                        if (baseBean.getCode() == 200) {
                            mMineYsWithdrawView.ysWithdrawSuccess(baseBean);
                        } else {
                            mMineYsWithdrawView.ysWithdrawFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // An error such as a dropped connection brings no server bean, so a local
                        // one with code 0 and a fixed message is built and sent to the same fail
                        // callback as a rejected request.
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineYsWithdrawView.ysWithdrawFail(baseBean);
                    }
                });
    }
}
