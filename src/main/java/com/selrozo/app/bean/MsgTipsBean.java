/*
 * Two-field holder for a tip message: type picks single or group chat, and content is free text.
 * Both are plain strings with getters, setters and a toString.
 */
package com.selrozo.app.bean;

/**
 * Content of a tip message (msgType "7").
 */
public class MsgTipsBean {
    private String type;//1单聊 2群聊
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MsgTipsBean{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
