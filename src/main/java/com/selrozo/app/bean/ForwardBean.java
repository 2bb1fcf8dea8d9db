/*
 * Holds one forward target, friend or group. ForwardTargetAdapter fills a row from userName and
 * userAvatar.
 */
package com.selrozo.app.bean;

/**
 * A forward target; chatType is set by the client ("1" friend, "2" group).
 */
public class ForwardBean {
    /**
     * A string, so friend ids and group ids share this one field; chatType tells them apart.
     */
    private String id;
    /**
     * For a group target this holds the group's name, because the picker shows it as the row's
     * name.
     */
    private String userName;
    private String userAvatar;
    private String chatType;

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

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        return "ForwardBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", chatType='" + chatType + '\'' +
                '}';
    }
}
