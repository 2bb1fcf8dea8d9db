/*
 * Flat message form in which sender and receiver are text fields rather than nested beans. Code
 * that builds one must serialise MsgUserInfoBean and MsgTargetInfoBean into msgFrom and msgTo, and
 * code that reads one must parse them back. Every field has a getter and a setter, and no field
 * has a default, so all start null.
 */
package com.selrozo.app.bean;

/**
 * A message as sent over TCP and the receiveMsg bus. msgFrom and msgTo hold JSON text
 * (MsgUserInfoBean and MsgTargetInfoBean).
 */
public class MsgRequestBean {
    private Integer id;
    private String chatType;//1单聊 2群聊 3登录 4下线 5系统通知 6已读
    private String msgType;
    private String msgContent;
    /**
     * Holds JSON text, not a bean, and toString prints it raw between quotes.
     */
    private String msgFrom;
    private String msgTo;
    /**
     * Creation time as text; unlike the gmt fields of MsgBean, it has no empty-text default and
     * starts null.
     */
    private String gmtCreate;
    private String gmtModified;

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

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(String msgTo) {
        this.msgTo = msgTo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    @Override
    public String toString() {
        return "MsgRequestBean{" +
                "id=" + id +
                ", chatType='" + chatType + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgFrom='" + msgFrom + '\'' +
                ", msgTo='" + msgTo + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                '}';
    }
}
