/*
 * Retrofit endpoint interface for goods, sessions, message reads and history, the Android version
 * check, and orders, each returning the reply as a BaseBean Flowable.
 */
package com.selrozo.app.request;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MallService {
    @POST("/goods")
    Flowable<BaseBean> goods();

    @POST("/get_session")
    Flowable<BaseBean> getSession();

    @POST("/read_msg")
    Flowable<BaseBean> readMsg(@Body RequestBody body);

    @POST("/get_history_msg")
    Flowable<BaseBean> getHistoryMsg(@Body RequestBody body);

    @POST("/unread_msg")
    Flowable<BaseBean> getUnReadMsg();

    /**
     * Although the name reads as a lookup, this is a POST with no body, like goods, getSession and
     * getUnReadMsg.
     */
    @POST("/get_android_version")
    Flowable<BaseBean> getAndroidVersion();

    @POST("/create_order")
    Flowable<BaseBean> createOrder(@Body RequestBody body);

    @POST("/order_pay")
    Flowable<BaseBean> orderPay(@Body RequestBody body);
}
