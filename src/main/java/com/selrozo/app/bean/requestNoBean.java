/*
 * Pairs a requestNo string with an authSn string, both null until their setters run. It relies on
 * the implicit no-argument constructor, and toString prints both.
 */
package com.selrozo.app.bean;

/**
 * 客户端内部数据
 */
public class requestNoBean {

    private String requestNo;
    private String authSn;

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getAuthSn() {
        return authSn;
    }

    public void setAuthSn(String authSn) {
        this.authSn = authSn;
    }

    @Override
    public String toString() {
        return "requestNoBean{" +
                "requestNo='" + requestNo + '\'' +
                ", authSn='" + authSn + '\'' +
                '}';
    }
}
