/*
 * Builds an OkHttpClient with 30-second timeouts, no automatic retry, and a TokenInterceptor
 * applied to every call made through it.
 */
package com.selrozo.app.request.config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtil {

    /**
     * Each call builds a separate client with its own connection pool.
     */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A stalled server or network fails a phase after 30 seconds.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        // With this off, a dropped connection surfaces as an error instead of the client quietly
        // resending a POST.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(new TokenInterceptor());
        return builder.build();
    }
}
