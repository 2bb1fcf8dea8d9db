/*
 * Pairs a conversation, identified by target id and chat type, with a mute flag and a local row
 * id.
 */
package com.selrozo.app.bean;

/**
 * 客户端内部数据
 */
public class MuteBean {
    /**
     * _id is an Integer, not an int as in MessageListItemBean, so it stays null until assigned.
     * Unboxing it while unset throws NullPointerException, and toString prints it as the text
     * null.
     */
    private Integer _id;
    private String targetId;
    private String chatType;
    private String isMute;

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getIsMute() {
        return isMute;
    }

    public void setIsMute(String isMute) {
        this.isMute = isMute;
    }

    @Override
    public String toString() {
        return "MuteBean{" +
                "_id=" + _id +
                ", targetId='" + targetId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", isMute='" + isMute + '\'' +
                '}';
    }
}
