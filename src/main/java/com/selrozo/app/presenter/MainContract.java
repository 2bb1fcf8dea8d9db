/*
 * Groups the model, view and presenter roles for the main screen's seven server operations. The
 * model side returns one Flowable of BaseBean per call and takes a RequestBody where input is
 * needed. The presenter side takes raw values such as a token, a list of message ids, or a chat
 * type and target, and returns nothing. Each result comes back through the view's matching Success
 * or Fail callback.
 */
package com.selrozo.app.presenter;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 主页面相关方法
 */
public interface MainContract {

    interface IMainModel{

        //重连校验接口
        Flowable<BaseBean> reconnectVerification(RequestBody body);

        //查看备注
        Flowable<BaseBean> getRemark();

        //查询最新版本信息
        Flowable<BaseBean> getAndroidVersion();

        //查询未读消息
        Flowable<BaseBean> getUnReadMsg();

        //标注已读
        Flowable<BaseBean> readMsg(RequestBody body);

        //获取会话列表
        Flowable<BaseBean> getSession();

        //获取历史消息
        Flowable<BaseBean> getHistoryMsg(RequestBody body);
    }

    /**
     * Each operation has a paired Success and Fail callback, and both receive a BaseBean, so a
     * failure caused by the network arrives in the same shape as a server reply.
     */
    interface IMainView{
        //重连校验接口
        void reconnectVerificationSuccess(BaseBean bean);
        void reconnectVerificationFail(BaseBean bean);

        //查看备注
        void getRemarkSuccess(BaseBean bean);
        void getRemarkFail(BaseBean bean);

        //查询最新版本信息
        void getAndroidVersionSuccess(BaseBean bean);
        void getAndroidVersionFail(BaseBean bean);

        //查询未读消息
        void getUnReadMsgSuccess(BaseBean bean);
        void getUnReadMsgFail(BaseBean bean);

        //标注已读
        void readMsgSuccess(BaseBean bean);
        void readMsgFail(BaseBean bean);

        //获取会话列表
        void getSessionSuccess(BaseBean bean);
        void getSessionFail(BaseBean bean);

        //获取历史消息
        void getHistoryMsgSuccess(BaseBean bean);
        void getHistoryMsgFail(BaseBean bean);
    }

    /**
     * Every method returns void, so a caller sees results only through the IMainView callbacks,
     * after the request completes.
     */
    interface IMainPresenter{
        //重连校验接口
        void reconnectVerification(String token);

        //查看备注
        void getRemark();

        //查看最新app版本
        void getAndroidVersion();

        //查询未读消息
        void getUnReadMsg();

        //标注已读
        void readMsg(List<String> msgIdList);

        //获取会话列表
        void getSession();

        //获取历史消息
        void getHistoryMsg(String chatType,String target);

    }
}
