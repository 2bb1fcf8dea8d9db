/*
 * Wraps one string value that is set at construction and can be changed later.
 */
package com.selrozo.app.bean;

/**
 * 客户端内部数据
 */

public class authSnBean {
    private String authSnBean;

    /**
     * This is the only constructor and it takes the value, so the class has no no-argument
     * constructor.
     */
    public authSnBean(String authSn) {
        this.authSnBean = authSn;
    }

    public String getAuthSnBean() {
        return authSnBean;
    }

    public void setAuthSnBean(String authSnBean) {
        this.authSnBean = authSnBean;
    }

    @Override
    public String toString() {
        return "authSnBean{" +
                "authSnBean='" + authSnBean + '\'' +
                '}';
    }
}
