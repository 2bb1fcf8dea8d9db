/*
 * Handles the withdrawal screen: it loads withdrawal information and submits a withdrawal request
 * through MineWithdrawalModel. Both calls send the request on the io scheduler, deliver on the
 * main thread, and split the reply on code 200 onto paired view callbacks. The withdrawal request
 * bundles the account, name and amount into one body with a fixed type value. The two methods
 * share only the view and model fields.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineWithdrawalModel;
import com.selrozo.app.presenter.mine.MineWithdrawalContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineWithdrawalPresenter implements MineWithdrawalContract.IMineWithdrawalPresenter {
    private final MineWithdrawalContract.IMineWithdrawalView mMineWithdrawalView;
    private final MineWithdrawalContract.IMineWithdrawalModel mineWithdrawalModel;

    public MineWithdrawalPresenter(MineWithdrawalContract.IMineWithdrawalView mineWithdrawalView) {
        this.mMineWithdrawalView = mineWithdrawalView;
        // The model is built per presenter and kept for its lifetime.
        this.mineWithdrawalModel = new MineWithdrawalModel();
    }

    @Override
    public void withdrawalInfo() {
        mineWithdrawalModel.withdrawalInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Code 200 goes to withdrawalInfoSuccess; any other code passes the
                        // server's bean to withdrawalInfoFail.
                        if (baseBean.getCode() == 200) {
                            mMineWithdrawalView.withdrawalInfoSuccess(baseBean);
                        } else {
                            mMineWithdrawalView.withdrawalInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineWithdrawalView.withdrawalInfoFail(baseBean);
                    }
                });
    }

    @Override
    public void withdrawal(String account, String actualName, String amount) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // type is always the string "1", since no parameter sets it; the account and name are
        // stored under alipayAccount and alipayName.
        requestParams.put("type", "1");
        // For example, withdrawal("acct1", "A. Name", "20.00") builds {type=1, money=20.00,
        // alipayAccount=acct1, alipayName=A. Name}; the amount stays a string throughout.
        requestParams.put("money", amount);
        requestParams.put("alipayAccount", account);
        requestParams.put("alipayName", actualName);
        mineWithdrawalModel.withdrawal(GsonUtils.getRequestBody(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as a completed request; any other code goes to
                        // withdrawalFail with the server's bean and message.
                        if (baseBean.getCode() == 200) {
                            mMineWithdrawalView.withdrawalSuccess(baseBean);
                        } else {
                            mMineWithdrawalView.withdrawalFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors are logged and turned into a code-0 bean, so withdrawalFail is
                        // reached for both server refusals and transport failures.
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineWithdrawalView.withdrawalFail(baseBean);
                    }
                });
    }
}
