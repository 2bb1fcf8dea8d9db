/*
 * Holder of a voice message's length and clip address. Both are text with getters and setters, and
 * time is never parsed into a number here.
 */
package com.selrozo.app.bean;

/**
 * Content of a voice message (msgType "3").
 */
public class MsgVoiceBean {
    private String time;//秒
    private String url;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "MsgVoiceBean{" +
                "time='" + time + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
