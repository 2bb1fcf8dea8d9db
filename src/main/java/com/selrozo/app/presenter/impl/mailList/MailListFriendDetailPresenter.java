/*
 * Backs a friend-detail view with four server calls: look up a user by a query string, delete a
 * friend, send a friend application, and clear chat history. Each call packs its arguments into a
 * string map, turns it into a request body with GsonUtils.getRequestBody, and subscribes to the
 * model's result on an RxJava IO thread with delivery on the Android main thread. Each call has
 * its own success and fail callback on the view; code 200 picks success, and any other code or a
 * thrown error picks fail. The calls share only the view and model, and none depends on another
 * having run first.
 */
package com.selrozo.app.presenter.impl.mailList;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.mailList.MailListFriendDetailModel;
import com.selrozo.app.presenter.mailList.MailListFriendDetailContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MailListFriendDetailPresenter implements MailListFriendDetailContract.IMailListFriendDetailPresenter {

    /**
     * All four operations report here; the reference is final and set once in the constructor.
     */
    private final MailListFriendDetailContract.IMailListFriendDetailView mMailListFriendDetailView;
    private final MailListFriendDetailContract.IMailListFriendDetailModel mailListFriendDetailModel;

    public MailListFriendDetailPresenter(MailListFriendDetailContract.IMailListFriendDetailView mMailListFriendDetailView) {
        this.mMailListFriendDetailView = mMailListFriendDetailView;
        // Each presenter builds its own model rather than receiving one.
        mailListFriendDetailModel = new MailListFriendDetailModel();
    }

    @Override
    public void selectTargetUser(String queryStr) {
        Map<String,String> map = new HashMap<>();
        // The search text goes under the key "queryStr" with no trimming or validation here.
        map.put("queryStr", queryStr);
        mailListFriendDetailModel.selectTargetUser(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        // Only an exact 200 counts as success; otherwise the fail callback
                        // receives whatever bean the server sent, including its code.
                        if(baseBean.getCode()==200){
                            mMailListFriendDetailView.selectTargetUserSuccess(baseBean);
                        }else {
                            mMailListFriendDetailView.selectTargetUserFail(baseBean);
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // An error such as a network failure produces no bean, so one is built
                        // here from 0, the literal "file" and a fixed message. The same pattern
                        // repeats in the three calls below.
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因登录失败");
                        mMailListFriendDetailView.selectTargetUserFail(baseBean);
                    }
                });
    }

    @Override
    public void deleteFriend(String targetId) {
        Map<String,String> map = new HashMap<>();
        // deleteFriend and applyFriend send the same one-key body, so only the model method that
        // is called tells them apart.
        map.put("targetId", targetId);
        mailListFriendDetailModel.deleteFriend(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode()==200){
                            mMailListFriendDetailView.deleteFriendSuccess(baseBean);
                        }else {
                            mMailListFriendDetailView.deleteFriendFail(baseBean);
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因登录失败");
                        mMailListFriendDetailView.deleteFriendFail(baseBean);
                    }
                });
    }

    @Override
    public void applyFriend(String targetId) {
        Map<String,String> map = new HashMap<>();
        map.put("targetId", targetId);
        mailListFriendDetailModel.applyFriend(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode()==200){
                            mMailListFriendDetailView.applyFriendSuccess(baseBean);
                        }else {
                            mMailListFriendDetailView.applyFriendFail(baseBean);
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因登录失败");
                        mMailListFriendDetailView.applyFriendFail(baseBean);
                    }
                });
    }

    @Override
    public void clearHistory(String targetId, String chatType) {
        Map<String,String> map = new HashMap<>();
        map.put("targetId", targetId);
        // chatType is forwarded unchanged, and its values are not checked here.
        map.put("chatType", chatType);
        // Runs like the calls above, with the request on an IO thread and clearHistorySuccess or
        // clearHistoryFail called on the main thread.
        mailListFriendDetailModel.clearHistory(GsonUtils.getRequestBody(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if(baseBean.getCode()==200){
                            mMailListFriendDetailView.clearHistorySuccess(baseBean);
                        }else {
                            mMailListFriendDetailView.clearHistoryFail(baseBean);
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean baseBean=new BaseBean<>(0,"file", "网络原因登录失败");
                        mMailListFriendDetailView.clearHistoryFail(baseBean);
                    }
                });
    }
}
