/*
 * Holds a user's display name and avatar string for a bill. Each field has a getter and a setter,
 * and toString quotes both fields.
 */
package com.selrozo.app.bean;

public class BillUserBean {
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
        return "BillUserBean{" +
                "userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
