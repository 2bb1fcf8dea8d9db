/*
 * Sets the payment password with one request whose body carries only "payPassword". The request
 * runs on the io scheduler and reports on the main thread. A 200 reply goes to
 * setPayPasswordSuccess, and any other code or thrown error goes to setPayPasswordFail.
 */
package com.selrozo.app.presenter.impl.mine;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MinePaymentSetModel;
import com.selrozo.app.presenter.mine.MinePaymentSetContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MinePaymentSetPresenter implements MinePaymentSetContract.IMinePaymentSetPresenter {
    private final MinePaymentSetContract.IMinePaymentSetView mMinePaymentSetView;
    private final MinePaymentSetContract.IMinePaymentSetModel minePaymentSetModel;

    public MinePaymentSetPresenter(MinePaymentSetContract.IMinePaymentSetView view) {
        this.mMinePaymentSetView = view;
        this.minePaymentSetModel = new MinePaymentSetModel();
    }

    /**
     * The password is forwarded as given, with no length or format check in this presenter.
     */
    @Override
    public void setPayPassword(String payPassword) {
        Map<String, Object> data = new HashMap<>();
        data.put("payPassword", payPassword);
        minePaymentSetModel.setPayPassword(GsonUtils.getRequestBody(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMinePaymentSetView.setPayPasswordSuccess(baseBean);
                        } else {
                            mMinePaymentSetView.setPayPasswordFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Unlike most sibling presenters, this handler does not log the error; the
                    // throwable is discarded and only the code-0 bean reaches the view.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean errorBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMinePaymentSetView.setPayPasswordFail(errorBean);
                    }
                });
    }
}
