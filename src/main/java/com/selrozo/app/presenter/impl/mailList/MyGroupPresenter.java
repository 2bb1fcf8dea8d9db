/*
 * Fetches a group list for a group-list view through a model created in the constructor. The
 * model's getGroupList runs on an RxJava IO thread, and its result reaches the view on the Android
 * main thread. Code 200 calls getGroupListSuccess, and any other code or a thrown error calls
 * getGroupListFail.
 */
package com.selrozo.app.presenter.impl.mailList;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mailList.MyGroupModel;
import com.selrozo.app.presenter.mailList.MyGroupContract;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MyGroupPresenter implements MyGroupContract.IMyGroupPresenter {

    private final MyGroupContract.IMyGroupView mMyGroupView;
    private final MyGroupContract.IMyGroupModel mMyGroupModel;

    public MyGroupPresenter(MyGroupContract.IMyGroupView mMyGroupView) {
        this.mMyGroupView = mMyGroupView;
        mMyGroupModel = new MyGroupModel();
    }

    @Override
    public void getGroupList() {
        mMyGroupModel.getGroupList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable{
                        // Only an exact 200 counts as success, and the server's bean goes to
                        // whichever callback is chosen.
                        if(baseBean.getCode()==200){
                            mMyGroupView.getGroupListSuccess(baseBean);
                        }else {
                            mMyGroupView.getGroupListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The error is logged under "mfDebug" and then turned into a bean built
                        // from 0 and fixed strings, so the fail callback still has a BaseBean to
                        // read.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因请求失败");
                        mMyGroupView.getGroupListFail(baseBean);
                    }
                });
    }
}
