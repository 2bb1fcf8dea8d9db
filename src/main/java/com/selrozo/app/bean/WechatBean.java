/*
 * Holder of a WeChat login reply. isExist, token and unionid are read-only, and only userName and
 * userAvatar have setters. toString prints every field, including the token.
 */
package com.selrozo.app.bean;

/**
 * WeChat login reply data. isExist "1" means an account is bound and token is set.
 */
public class WechatBean {
    /**
     * A string, not a boolean, so it has to be compared as text. "1".equals(isExist) also gives
     * false when the field is null.
     */
    private String isExist;
    private String token;
    private String userName;
    private String userAvatar;
    private String unionid;

    public String getIsExist() {
        return isExist;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUnionid() {
        return unionid;
    }

    @Override
    public String toString() {
        return "WechatBean{" +
                "isExist='" + isExist + '\'' +
                ", token='" + token + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
