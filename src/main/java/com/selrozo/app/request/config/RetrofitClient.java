/*
 * Builds one shared Retrofit lazily, on the first getInstance call, and hands out service proxies
 * from it. Every service created this way uses the HTTP client from OkHttpUtil, parses JSON bodies
 * with Gson and can return RxJava 3 types.
 */
package com.selrozo.app.request.config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for all services. The server address is the system property "qwd.api", read when
 * the instance is built.
 */
public class RetrofitClient {

    private static final String DEFAULT_BASE_URL = "http://203.0.113.10:8080/";

    private static RetrofitClient retrofitClient;

    private final Retrofit retrofit;

    /**
     * Synchronized so that two threads asking at the same time cannot build two clients; later
     * calls return the stored instance.
     */
    public static synchronized RetrofitClient getInstance() {
        if (retrofitClient == null) {
            retrofitClient = new RetrofitClient();
        }
        return retrofitClient;
    }

    /**
     * Retrofit's builder rejects a base URL whose path does not end in "/", so a "qwd.api" value
     * must end with one.
     */
    private RetrofitClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("qwd.api", DEFAULT_BASE_URL))
                .client(OkHttpUtil.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
