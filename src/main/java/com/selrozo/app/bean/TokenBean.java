/*
 * Read-only holder of a login token: there is only a getter, so the value is filled directly when
 * the bean is built.
 */
package com.selrozo.app.bean;

/**
 * Login reply data: {token}.
 */
public class TokenBean {
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TokenBean{" +
                "token='" + token + '\'' +
                '}';
    }
}
