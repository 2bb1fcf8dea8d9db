/*
 * Represents one row of a conversation list: a local row id, the target and chat type, avatar URL,
 * unread count, display name, last message, draft text, pin label and timestamps. The no-argument
 * constructor keeps the field defaults. The eleven-argument constructor sets every field in
 * declaration order, so it replaces those defaults with whatever it receives, including null.
 */
package com.selrozo.app.bean;

public class MessageListItemBean {
    /**
     * _id is a primitive int, so an item built without an id reads as 0 rather than null.
     */
    private int _id;
    private String targetId;
    private String chatType;

    private String headUrl;
    /**
     * unReadNum defaults to "0", and lastMsg and draft default to empty strings, so a fresh item
     * can be shown without null checks. Incrementing unReadNum from "4" to "5" needs
     * Integer.parseInt, an addition, then String.valueOf.
     */
    private String unReadNum = "0";
    private String targetName;
    private String lastMsg = "";
    private String draft = "";

    /**
     * Test pinned state with "1".equals(orderLabel). A null passed to the full constructor matches
     * neither code.
     */
    private String orderLabel = "2";//1:置顶 2:不置顶
    private String gmtCreate;//创建时间
    private String gmtModified;//修改时间

    public MessageListItemBean() {
    }

    /**
     * The arguments are positional and mostly strings, so swapping two of them still compiles.
     * Match each argument to the field of the same name.
     */
    public MessageListItemBean(int _id, String targetId, String chatType, String headUrl, String unReadNum, String targetName, String lastMsg, String draft, String orderLabel, String gmtCreate, String gmtModified) {
        this._id = _id;
        this.targetId = targetId;
        this.chatType = chatType;
        this.headUrl = headUrl;
        this.unReadNum = unReadNum;
        this.targetName = targetName;
        this.lastMsg = lastMsg;
        this.draft = draft;
        this.orderLabel = orderLabel;
        this.gmtCreate = gmtCreate;
        this.gmtModified = gmtModified;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getOrderLabel() {
        return orderLabel;
    }

    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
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
        return "MessageListItemBean{" +
                "_id=" + _id +
                ", targetId='" + targetId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", unReadNum='" + unReadNum + '\'' +
                ", targetName='" + targetName + '\'' +
                ", lastMsg='" + lastMsg + '\'' +
                ", draft='" + draft + '\'' +
                ", orderLabel='" + orderLabel + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                '}';
    }
}
