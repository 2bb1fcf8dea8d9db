/*
 * Submits a password change for the view given at construction. The old password, the new password
 * and its confirmation go into one map, and GsonUtils.getRequestBody turns that map into the body
 * for the model. The request runs on the IO scheduler. Its outcome arrives on the main thread:
 * success for code 200, and failure for any other code or any error.
 */
package com.selrozo.app.presenter.impl.mine;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mine.MineChangePasswordModel;
import com.selrozo.app.presenter.mine.MineChangePasswordContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MineChangePasswordPresenter implements MineChangePasswordContract.IMineChangePasswordPresenter {

    private final MineChangePasswordContract.IMineChangePasswordView mMineChangePasswordView;
    private final MineChangePasswordContract.IMineChangePasswordModel mineChangePasswordModel;

    public MineChangePasswordPresenter(MineChangePasswordContract.IMineChangePasswordView mineChangePasswordView) {
        this.mMineChangePasswordView = mineChangePasswordView;
        this.mineChangePasswordModel = new MineChangePasswordModel();
    }

    @Override
    public void modifyPassword(String oldPassword, String password, String surePassword) {
        Map<String, Object> map = new HashMap<>();
        // All three values are forwarded as given; this class does not check that password and
        // surePassword match, so a mismatch reaches the server and comes back through
        // modifyPasswordFail if the server rejects it.
        map.put("oldPassword", oldPassword);
        map.put("password", password);
        map.put("surePassword", surePassword);
        mineChangePasswordModel.modifyPassword(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Code 200 is the only success value; for example, a reply with code 500
                        // goes to modifyPasswordFail with the server's bean.
                        if (baseBean.getCode() == 200) {
                            mMineChangePasswordView.modifyPasswordSuccess(baseBean);
                        } else {
                            mMineChangePasswordView.modifyPasswordFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug", throwable.toString());
                        // Errors are turned into a local bean with a fixed network-failure
                        // message, so the view never has to handle a Throwable.
                        BaseBean baseBean = new BaseBean(0, "file", "网络原因请求失败");
                        mMineChangePasswordView.modifyPasswordFail(baseBean);
                    }
                });
    }

}
