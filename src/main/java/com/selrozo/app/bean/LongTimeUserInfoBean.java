/*
 * Plain mutable holder of a user name and an avatar, each with its own getter and setter. toString
 * prints both fields and shows an unset field as the text null.
 */
package com.selrozo.app.bean;

public class LongTimeUserInfoBean {
    private String userName;
    private String userAvatar;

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

    @Override
    public String toString() {
        return "LongTimeUserInfoBean{" +
                "userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
