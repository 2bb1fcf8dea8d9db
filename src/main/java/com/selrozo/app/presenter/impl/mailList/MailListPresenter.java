/*
 * Loads the friend list for a mail-list view through a model created in the constructor. The
 * request runs on an RxJava IO thread, and the view is called back on the Android main thread.
 * getFriendListSuccess handles code 200, and getFriendListFail handles any other code or a thrown
 * error.
 */
package com.selrozo.app.presenter.impl.mailList;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mailList.MailListModel;
import com.selrozo.app.presenter.mailList.MailListContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MailListPresenter implements MailListContract.IMailListPresenter {

    private final MailListContract.IMailListView mMailListView;
    private final MailListContract.IMailListModel mailListModel;

    public MailListPresenter(MailListContract.IMailListView mMailListView) {
        this.mMailListView = mMailListView;
        mailListModel = new MailListModel();
    }

    @Override
    public void getFriendList() {

        // friendList takes no arguments, so no request body is built before subscribing.
        mailListModel.friendList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable{
                        if(baseBean.getCode()==200){
                            mMailListView.getFriendListSuccess(baseBean);
                        }else {
                            mMailListView.getFriendListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The Throwable is logged under "mfDebug" and then dropped; the view only
                        // sees a bean built from 0 and fixed strings.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因请求失败");
                        mMailListView.getFriendListFail(baseBean);
                    }
                });
    }
}
