/*
 * Creates a group by sending a group name and a member-ID string to the server through a model it
 * builds itself. The call runs on an RxJava IO thread, and the view hears the outcome on the
 * Android main thread. Code 200 goes to createGroupSuccess, and any other code or a thrown error
 * goes to createGroupFail.
 */
package com.selrozo.app.presenter.impl.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mailList.CreateGroupModel;
import com.selrozo.app.presenter.mailList.CreateGroupContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CreateGroupPresenter implements CreateGroupContract.ICreateGroupPresenter {

    private final CreateGroupContract.ICreateGroupView mCreateGroupView;
    private final CreateGroupContract.ICreateGroupModel createGroupModel;

    public CreateGroupPresenter(CreateGroupContract.ICreateGroupView mCreateGroupView) {
        this.mCreateGroupView = mCreateGroupView;
        createGroupModel = new CreateGroupModel();
    }

    @Override
    public void createGroup(String groupName,String memberIds) {
        Map<String,String> map=new HashMap<>();
        map.put("groupName", groupName);
        // memberIds is passed through as one string, so any joining of several IDs must already be
        // done by the caller.
        map.put("memberIds", memberIds);
        createGroupModel.createGroup(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode()==200){
                            mCreateGroupView.createGroupSuccess(baseBean);
                        }else {
                            mCreateGroupView.createGroupFail(baseBean);
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // No server response exists here, so a bean is built from 0, the literal
                        // "file" and a fixed message, and it is reported through the same fail
                        // callback as a rejected request.
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因登录失败");
                        mCreateGroupView.createGroupFail(baseBean);
                    }
                });
    }
}
