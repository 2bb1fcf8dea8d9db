/*
 * Holds the pair id and chatType, and both are needed to name one conversation:
 * MessageListDatabase looks rows up by target_id and chat_type together, so the same id can stand
 * for different chats.
 */
package com.selrozo.app.bean;

/**
 * 客户端内部数据: the chat currently open.
 */
public class ReadingBean {
    private String id;
    private String chatType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        return "ReadingBean{" +
                "id='" + id + '\'' +
                ", chatType='" + chatType + '\'' +
                '}';
    }
}
