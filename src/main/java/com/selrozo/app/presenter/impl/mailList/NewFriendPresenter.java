/*
 * Handles incoming friend applications by loading the list of applications and accepting one by
 * user ID, both through a model built in the constructor. Each call runs on an RxJava IO thread
 * and reports to the view on the Android main thread. The success callback is chosen for code 200,
 * and the fail callback for any other code or a thrown error. The two calls share only the view
 * and model, and accepting an application does not reload the list by itself.
 */
package com.selrozo.app.presenter.impl.mailList;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mailList.NewFriendModel;
import com.selrozo.app.presenter.mailList.NewFriendContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class NewFriendPresenter implements NewFriendContract.INewFriendPresenter {

    private final NewFriendContract.INewFriendView mNewFriendView;
    private final NewFriendContract.INewFriendModel newFriendModel;

    public NewFriendPresenter(NewFriendContract.INewFriendView mNewFriendView) {
        this.mNewFriendView = mNewFriendView;
        newFriendModel = new NewFriendModel();
    }

    @Override
    public void getApplyList() {
        // No body is needed, so the model's getApplyList is subscribed to directly.
        newFriendModel.getApplyList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable{
                        if(baseBean.getCode()==200){
                            mNewFriendView.getApplyListSuccess(baseBean);
                        }else {
                            mNewFriendView.getApplyListFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因请求失败");
                        mNewFriendView.getApplyListFail(baseBean);
                    }
                });
    }

    @Override
    public void agreeApply(String agreeUserId) {
        Map<String,String> map =new HashMap<>();
        // The accepted user's ID goes under the key "agreeUserId", and GsonUtils.getRequestBody
        // converts the map into the model's request body.
        map.put("agreeUserId", agreeUserId);
        newFriendModel.agreeApply(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable{
                        if(baseBean.getCode()==200){
                            mNewFriendView.agreeApplySuccess(baseBean);
                        }else {
                            mNewFriendView.agreeApplyFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The error is logged under "mfDebug" like the list error above, and the
                        // view again receives a bean built from 0 and fixed strings instead of the
                        // Throwable.
                        Log.d("mfDebug",throwable.toString());
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因请求失败");
                        mNewFriendView.agreeApplyFail(baseBean);
                    }
                });
    }
}
