/*
 * Holder of a message sender's id, name and avatar, each with a getter and a setter. It matches
 * MsgTargetInfoBean field for field, except that the name fields start with user instead of
 * target.
 */
package com.selrozo.app.bean;

/**
 * Sender of a message.
 */
public class MsgUserInfoBean {
    private String id;
    private String userName;
    private String userAvatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    @Override
    public String toString() {
        return "MsgUserInfoBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
