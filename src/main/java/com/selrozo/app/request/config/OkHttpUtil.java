package com.selrozo.app.request.config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtil {

    public static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 3000 in TimeUnit.SECONDS is 50 minutes per phase.
        builder.connectTimeout(3000, TimeUnit.SECONDS);
        builder.writeTimeout(3000, TimeUnit.SECONDS);
        builder.readTimeout(3000, TimeUnit.SECONDS);
        // Connection failures reach the caller instead of being retried by OkHttp.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(new TokenInterceptor());
        return builder.build();
    }
}
