/*
 * Holder of a system notice's type code and content text. MessageListDatabase.insertNotice writes
 * both into system_notice, and selectNotice reads them back in _id descending order.
 */
package com.selrozo.app.bean;

/**
 * Content of a system notice (TCP chatType "5").
 */
public class SystemNoticeBean {
    private String type;//1系统消息 2加群申请 3好友申请
    private String noticeContent;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    @Override
    public String toString() {
        return "SystemNoticeBean{" +
                "type='" + type + '\'' +
                ", noticeContent='" + noticeContent + '\'' +
                '}';
    }
}
