/*
 * Data holder for one chat message. Unlike MsgRequestBean, which carries sender and receiver as
 * JSON text, it nests them as MsgUserInfoBean and MsgTargetInfoBean objects. Every field has a
 * getter and a setter. toString prints the nested beans through their own toString.
 */
package com.selrozo.app.bean;

/**
 * A chat message as the HTTP API returns it and MsgDatabase stores it. _id is the local row id.
 * gmtModified and gmtDelete start as "" because their columns are NOT NULL.
 */
public class MsgBean {
    /**
     * Primitive int, so it reads 0 until set_id assigns a value.
     */
    private int _id;
    /**
     * Boxed Integer, so it stays null until set, while _id defaults to 0; the two ids are separate
     * values and must not be swapped.
     */
    private Integer id;
    private String chatType;
    private String msgType;
    private String msgContent;
    private MsgUserInfoBean from;
    private MsgTargetInfoBean to;
    /**
     * Send time kept as text; nothing here checks its format.
     */
    private String sendTime;
    /**
     * The empty-text default holds only until a setter runs, so calling setGmtModified or
     * setGmtDelete with null brings back the null that the default avoids.
     */
    private String gmtModified = "";
    private String gmtDelete = "";

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public MsgUserInfoBean getFrom() {
        return from;
    }

    public void setFrom(MsgUserInfoBean from) {
        this.from = from;
    }

    public MsgTargetInfoBean getTo() {
        return to;
    }

    public void setTo(MsgTargetInfoBean to) {
        this.to = to;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getGmtDelete() {
        return gmtDelete;
    }

    public void setGmtDelete(String gmtDelete) {
        this.gmtDelete = gmtDelete;
    }

    @Override
    public String toString() {
        return "MsgBean{" +
                "_id=" + _id +
                ", id=" + id +
                ", chatType='" + chatType + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", from=" + from +
                ", to=" + to +
                ", sendTime='" + sendTime + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                ", gmtDelete='" + gmtDelete + '\'' +
                '}';
    }
}
