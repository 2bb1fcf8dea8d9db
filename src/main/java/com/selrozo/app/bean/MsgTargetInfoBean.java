/*
 * Holder of the id, name and avatar of a message receiver, each with a getter and a setter. The id
 * is text here, while MsgBean and MsgRequestBean keep their own message id as an Integer. toString
 * prints all three fields.
 */
package com.selrozo.app.bean;

/**
 * Receiver of a message: a user, or the group in group chat.
 */
public class MsgTargetInfoBean {
    private String id;
    private String targetName;
    private String targetAvatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    @Override
    public String toString() {
        return "MsgTargetInfoBean{" +
                "id='" + id + '\'' +
                ", targetName='" + targetName + '\'' +
                ", targetAvatar='" + targetAvatar + '\'' +
                '}';
    }
}
