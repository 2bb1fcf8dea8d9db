/*
 * Sends requests to create or edit an address and routes each reply to the view passed in at
 * construction. Both methods pack their arguments into a map, hand GsonUtils.getRequestBody(map)
 * to the model, run the call on the RxJava IO scheduler and deliver the outcome on the Android
 * main thread. Apart from the two final fields, nothing is kept between calls, so the methods can
 * be called in any order and more than once.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineAddressAddModel;
import com.selrozo.app.presenter.mine.MineAddressAddContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineAddressAddPresenter implements MineAddressAddContract.IMineAddressAddPresenter{

    private final MineAddressAddContract.IMineAddressAddView mMineAddressAddView;
    /**
     * Built in the constructor rather than passed in, so each presenter gets its own
     * MineAddressAddModel, and using another model means changing the constructor.
     */
    private final MineAddressAddContract.IMineAddressAddModel mineAddressAddModel;

    public MineAddressAddPresenter(MineAddressAddContract.IMineAddressAddView mineAddressAddView) {
        this.mMineAddressAddView = mineAddressAddView;
        this.mineAddressAddModel = new MineAddressAddModel();
    }

    @Override
    public void createAddress(String address) {
        Map<String, Object> map = new HashMap<>();
        map.put("address", address);
        // The Disposable returned by subscribe is not stored, so nothing here cancels the request;
        // the callbacks run whenever the reply arrives.
        mineAddressAddModel.createAddress(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only a code of exactly 200 counts as success; a reply with 201 or 500
                        // both go to createAddressFail, carrying the server's own bean.
                        if (baseBean.getCode() == 200) {
                            mMineAddressAddView.createAddressSuccess(baseBean);
                        } else {
                            mMineAddressAddView.createAddressFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // A stream error never reaches the view as an exception; a locally built
                        // BaseBean with a fixed network-failure message goes to the same fail
                        // callback that handles rejected replies.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineAddressAddView.createAddressFail(baseBean);
                    }
                });
    }

    @Override
    public void modifyAddress(String id, String address) {
        Map<String, Object> map = new HashMap<>();
        // Editing sends the id together with the new address text, both as given, with no check
        // here for null or empty values.
        map.put("id", id);
        map.put("address", address);
        mineAddressAddModel.modifyAddress(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMineAddressAddView.modifySuccess(baseBean);
                        } else {
                            mMineAddressAddView.modifyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineAddressAddView.modifyFail(baseBean);
                    }
                });
    }

}
