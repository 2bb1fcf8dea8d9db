/*
 * Runs the main screen's seven server calls and passes each outcome to the view. Each method
 * builds its request body from a map through GsonUtils where the call needs input, then calls the
 * model. It subscribes on the io scheduler and delivers the result on the Android main thread. Any
 * emitted bean goes to the Success callback. An error becomes a local BaseBean with code 0 and a
 * fixed message, which goes to the matching Fail callback. The presenter and the view share no
 * state beyond the two fields set in the constructor.
 */
package com.selrozo.app.presenter.impl;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.model.MainModel;
import com.selrozo.app.presenter.MainContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面方法
 */
public class MainPresenter implements MainContract.IMainPresenter {

    /**
     * The constructor creates this as a MainModel, so the view is the only dependency supplied
     * from outside.
     */
    private final MainContract.IMainModel mainModel;
    private final MainContract.IMainView mMainView;

    public MainPresenter(MainContract.IMainView mainView){
        this.mMainView=mainView;
        mainModel=new MainModel();
    }
    @Override
    public void reconnectVerification(String token) {
        // A one-entry map keyed token, which GsonUtils.getRequestBody turns into the body the
        // model sends, so the key is the field name the server receives.
        Map<String,String> map =new HashMap<>();
        map.put("token",token);

        // subscribeOn runs the request on the io scheduler, and observeOn delivers both callbacks
        // on the main thread, so the view methods may update UI directly.
        mainModel.reconnectVerification(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        // The bean goes to the Success callback whatever its code. Unlike the
                        // login presenters, no check for 200 happens here, so the view has to
                        // inspect the code itself.
                        mMainView.reconnectVerificationSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // This method alone among the presenter's seven logs the throwable before
                        // reporting failure.
                        Log.d("mfDebug",throwable.toString());
                        // Errors such as a dropped connection are turned into a BaseBean with code
                        // 0, so the Fail callback never sees the throwable itself.
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mMainView.reconnectVerificationFail(bean);
                    }
                });
    }

    @Override
    public void getRemark() {
        // This method has no input, so the model call is made without building a body.
        mainModel.getRemark()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        mMainView.getRemarkSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mMainView.getRemarkFail(bean);
                    }
                });
    }

    @Override
    public void getAndroidVersion() {
        // It follows the same no-body pattern as getRemark, and it also sends every reply to the
        // Success callback unchecked.
        mainModel.getAndroidVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        mMainView.getAndroidVersionSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mMainView.getAndroidVersionFail(bean);
                    }
                });
    }

    @Override
    public void getUnReadMsg() {
        // The unread query sends no body, so the server decides which messages count for the
        // current session.
        mainModel.getUnReadMsg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        mMainView.getUnReadMsgSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mMainView.getUnReadMsgFail(bean);
                    }
                });
    }

    @Override
    public void readMsg(List<String> msgIdList) {
        // The whole list goes under the single key msgIdList, so an empty list still sends the
        // key, holding no ids.
        Map<String, List<String>> map =new HashMap<>();
        map.put("msgIdList",msgIdList);

        mainModel.readMsg(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        mMainView.readMsgSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mMainView.readMsgFail(bean);
                    }
                });
    }

    @Override
    public void getSession() {
        // The session list request takes no input, and its reply, like the others, reaches the
        // view without a code check.
        mainModel.getSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        mMainView.getSessionSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mMainView.getSessionFail(bean);
                    }
                });
    }

    @Override
    public void getHistoryMsg(String chatType, String target) {
        // Both keys are put on every call. HashMap accepts null values, so a null argument does
        // not throw here.
        Map<String, String> map =new HashMap<>();
        map.put("chatType",chatType);
        map.put("target",target);

        mainModel.getHistoryMsg(GsonUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Throwable {
                        mMainView.getHistoryMsgSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        BaseBean bean=new BaseBean(0,"file","网络原因请求失败");
                        mMainView.getHistoryMsgFail(bean);
                    }
                });
    }
}
