/*
 * Connects the "mine" screen's view to MineModel for three independent requests: user info,
 * QR-scan submission and balance. Each public method subscribes to a model call on the RxJava io
 * scheduler, switches delivery to the Android main thread, and routes the reply to a paired
 * Success or Fail callback on the view. Only a reply code of 200 counts as success. Every other
 * code, and every stream error, ends in the Fail callback, so server refusals and transport errors
 * reach the view through the same method. The presenter keeps no state besides the view and the
 * model it creates, so the three methods can be called in any order.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineModel;
import com.selrozo.app.presenter.mine.MineContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MinePresenter implements MineContract.IMinePresenter {
    /**
     * The view receives every result; it is set once and, because of observeOn, is only called
     * back on the main thread.
     */
    private final MineContract.IMineView mMineView;
    private final MineContract.IMineModel mineModel;

    public MinePresenter(MineContract.IMineView mineView) {
        mMineView = mineView;
        // The model is created here rather than passed in, so each presenter owns its own
        // MineModel instance.
        mineModel = new MineModel();
    }

    @Override
    public void getUserInfo() {
        // subscribeOn moves the request off the caller's thread; observeOn makes the view
        // callbacks run on the main thread, where UI updates are allowed.
        mineModel.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 is success; a reply with code 401, for example, goes to
                        // getUserInfoFail with the server's own bean and message.
                        if (baseBean.getCode() == 200) {
                            mMineView.getUserInfoSuccess(baseBean);
                        } else {
                            mMineView.getUserInfoFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Connection and parsing errors land here. RxJava also routes an exception
                        // thrown by the success consumer above into this consumer, so the view can
                        // get a Fail call after its Success callback failed.
                        Log.d("mfDebug", throwable.toString());
                        // A local bean with code 0 and a fixed message is built because there is
                        // no server reply to pass on, so the view's Fail method always has a bean
                        // to read.
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineView.getUserInfoFail(baseBean);
                    }
                });
    }

    @Override
    public void scanQRCode(String scanQRCodeResult) {
        // The scanned text is sent as the single field codeResult; scanQRCode("ABC123") builds the
        // map {codeResult=ABC123}, which GsonUtils.getRequestBody turns into the request body.
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("codeResult", scanQRCodeResult);
        mineModel.scanQRCode(GsonUtils.getRequestBody(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineView.scanQRCodeSuccess(baseBean);
                        } else {
                            mMineView.scanQRCodeFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineView.scanQRCodeFail(baseBean);
                    }
                });
    }

    @Override
    public void getBalance() {
        // This uses the same threading and routing as getUserInfo, but calls the model's balance
        // request and the view's balance callbacks.
        mineModel.balance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineView.getBalanceSuccess(baseBean);
                        } else {
                            mMineView.getBalanceFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMineView.getBalanceFail(baseBean);
                    }
                });
    }
}
