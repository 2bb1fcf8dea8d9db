package com.selrozo.app.bean;

/**
 * Reply envelope of every HTTP call: {code, msg, data}. code 200 means success. Parsed raw, data
 * is whatever Gson makes of the JSON (map, list, string or double).
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public BaseBean() {
    }

    public BaseBean(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
