/*
 * Loads the address list and deletes addresses on behalf of the view given at construction.
 * getAddressList calls the model with no body, while deleteAddress wraps the id in a map and
 * passes GsonUtils.getRequestBody(map). Both run on the IO scheduler and report on the main
 * thread. A reply with code 200 goes to the success callback; any other code, and any stream
 * error, goes to the matching fail callback. deleteAddress does not reload the list, so the caller
 * has to start a refresh after a delete.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineAddressRegulateModel;
import com.selrozo.app.presenter.mine.MineAddressRegulateContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineAddressRegulatePresenter implements MineAddressRegulateContract.IMineAddressRegulatePresenter{

    private final MineAddressRegulateContract.IMineAddressRegulateView mMineAddressRegulateView;
    private final MineAddressRegulateContract.IMineAddressRegulateModel mineAddressRegulateModel;

    public MineAddressRegulatePresenter(MineAddressRegulateContract.IMineAddressRegulateView mineAddressRegulateView) {
        this.mMineAddressRegulateView = mineAddressRegulateView;
        this.mineAddressRegulateModel = new MineAddressRegulateModel();
    }

    @Override
    public void getAddressList() {
        // No request body is built here; the list request takes no parameters from this class.
        mineAddressRegulateModel.getAddressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            // The whole bean is passed through, and reading the list out of it is
                            // left to the view.
                            mMineAddressRegulateView.getAddressListSuccess(baseBean);
                        } else {
                            mMineAddressRegulateView.getAddressListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineAddressRegulateView.getAddressListFail(baseBean);
                    }
                });
    }

    @Override
    public void deleteAddress(String id) {
        Map<String, Object> map = new HashMap<>();
        // The id is sent as the String the caller passed; a null or empty id is still put into the
        // map and forwarded.
        map.put("id", id);
        mineAddressRegulateModel.deleteAddress(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only code 200 counts as a completed delete; every other code hands the
                        // server's bean to deleteAddressFail.
                        if (baseBean.getCode() == 200) {
                            mMineAddressRegulateView.delAddressSuccess(baseBean);
                        } else {
                            mMineAddressRegulateView.deleteAddressFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Errors get a locally built bean with a fixed network-failure message, so
                        // the view handles transport failures and server rejections through one
                        // callback.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineAddressRegulateView.deleteAddressFail(baseBean);
                    }
                });
    }
}
