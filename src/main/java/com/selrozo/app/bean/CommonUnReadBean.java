/*
 * Carries three unread or pending counts, each a string that stays null until set.
 */
package com.selrozo.app.bean;

public class CommonUnReadBean {

    /**
     * Counts arrive as text, so parse them before any arithmetic. Integer.parseInt turns "3" into
     * 3, but it throws on null or on non-numeric text.
     */
    private String notice;//系统消息未读数
    private String newFriend;//新的朋友数

    private String allMsgUnRead;//未读消息数


    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNewFriend() {
        return newFriend;
    }

    public void setNewFriend(String newFriend) {
        this.newFriend = newFriend;
    }

    public String getAllMsgUnRead() {
        return allMsgUnRead;
    }

    public void setAllMsgUnRead(String allMsgUnRead) {
        this.allMsgUnRead = allMsgUnRead;
    }

    @Override
    public String toString() {
        return "CommonUnReadBean{" +
                "notice='" + notice + '\'' +
                ", newFriend='" + newFriend + '\'' +
                ", allMsgUnRead='" + allMsgUnRead + '\'' +
                '}';
    }
}
