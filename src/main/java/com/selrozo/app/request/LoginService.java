/*
 * Retrofit endpoint interface for sign-in and registration calls. Each POST method decodes its
 * reply into a BaseBean, and each returned Flowable sends its request only when subscribed, once
 * per subscription.
 */
package com.selrozo.app.request;

import com.selrozo.app.bean.BaseBean;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LoginService {
    @POST("/login")
    Flowable<BaseBean> login(@Body RequestBody body);

    @POST("/register")
    Flowable<BaseBean> register(@Body RequestBody body);

    @POST("/get_rel_flag")
    Flowable<BaseBean> getRelFlag();

    @POST("/user_info")
    Flowable<BaseBean> getUserInfo();

    @POST("/we_chat")
    Flowable<BaseBean> weChat(@Body RequestBody body);

    @POST("/verification_code")
    Flowable<BaseBean> getVerification(@Body RequestBody body);

    @POST("/verification_reconnect")
    Flowable<BaseBean> verificationReconnect(@Body RequestBody body);

    @POST("/login_verification_code")
    Flowable<BaseBean> loginByVerification(@Body RequestBody body);

    /**
     * The full address comes from fileUrl at call time, and the raw ResponseBody is returned
     * undecoded, so the subscriber must read and close it.
     */
    @GET
    Flowable<ResponseBody> downLoad(@Url String fileUrl);
}
