package com.selrozo.app.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON helpers over one shared Gson. Null fields are left out of the JSON and JSON keys are the
 * field names.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * A null json gives null.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> toListBean(String json, Class<T> clazz) {
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return gson.fromJson(json, type);
    }

    //请求体 json
    public static RequestBody getRequestBody(Object object) {
        return RequestBody.create(JSON, toJson(object));
    }
}
