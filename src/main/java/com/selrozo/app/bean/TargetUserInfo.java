/*
 * Holder of another user's profile as the current user sees it, with getters and setters for id,
 * name, avatar, account and sex. friend has only a getter, named getFriend rather than isFriend,
 * and no code here assigns it, so it is filled directly when the bean is built.
 */
package com.selrozo.app.bean;

/**
 * A user's profile as seen by the current user. friend tells whether they are friends.
 */
public class TargetUserInfo {
    private String id;
    private String userName;
    private String userAvatar;
    private String account;
    private String sex;//1男 2女
    /**
     * Primitive boolean, so it stays false until filled, and an unfilled profile reads as not a
     * friend.
     */
    private boolean friend;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean getFriend() {
        return friend;
    }

    @Override
    public String toString() {
        return "TargetUserInfo{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", account='" + account + '\'' +
                ", sex='" + sex + '\'' +
                ", friend=" + friend +
                '}';
    }
}
