/*
 * Loads the friend list for a friend-picking view. The model it creates fetches the list on an
 * RxJava IO thread, and the result is handed to the view on the Android main thread. Code 200 goes
 * to getFriendListSuccess, and any other code or an error goes to getFriendListFail.
 */
package com.selrozo.app.presenter.impl.mailList;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mailList.ChoseFriendModel;
import com.selrozo.app.presenter.mailList.ChoseFriendContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ChoseFriendPresenter implements ChoseFriendContract.IChoseFriendPresenter {

    private final ChoseFriendContract.IChoseFriendView mChoseFriendView;
    private final ChoseFriendContract.IChoseFriendModel choseFriendModel;

    public ChoseFriendPresenter(ChoseFriendContract.IChoseFriendView mChoseFriendView) {
        this.mChoseFriendView = mChoseFriendView;
        choseFriendModel = new ChoseFriendModel();
    }

    @Override
    public void getFriendList() {
        choseFriendModel.friendList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable{
                        // Only an exact 200 counts as success, and the server's own bean is passed
                        // on either way.
                        if(baseBean.getCode()==200){
                            mChoseFriendView.getFriendListSuccess(baseBean);
                        }else {
                            mChoseFriendView.getFriendListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The error is logged under the tag "mfDebug" and then replaced by a bean
                        // built from 0 and fixed strings, because the view's fail callback takes a
                        // BaseBean rather than a Throwable.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因请求失败");
                        mChoseFriendView.getFriendListFail(baseBean);
                    }
                });

    }
}
