/*
 * Holds one contacts entry: id, name, avatar and a selection flag.
 */
package com.selrozo.app.bean;

/**
 * A friend, applicant or group (group name in userName). isChose is list selection state.
 */
public class FriendBean {
    private String id;
    private String userName;
    private String userAvatar;
    /**
     * Starts false for every new bean. FriendListAdapter never reads it, so selection has to be
     * shown elsewhere.
     */
    private boolean isChose = false;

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

    public boolean isChose() {
        return isChose;
    }

    /**
     * The setter is named setChose while the field is isChose.
     */
    public void setChose(boolean chose) {
        isChose = chose;
    }

    @Override
    public String toString() {
        return "FriendBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", isChose=" + isChose +
                '}';
    }
}
