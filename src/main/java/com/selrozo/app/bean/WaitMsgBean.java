/*
 * Read-only holder of a request to join a group: the group's id, name and avatar, the applying
 * user's id and the message. No field has a setter, so every value is filled directly when the
 * bean is built, and toString prints them all.
 */
package com.selrozo.app.bean;

/**
 * A request to join a group.
 */
public class WaitMsgBean {
    private String groupId;
    private String applyUserId;
    private String groupName;
    private String groupAvatar;
    private String applyMsg;

    public String getGroupId() {
        return groupId;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    @Override
    public String toString() {
        return "WaitMsgBean{" +
                "groupId='" + groupId + '\'' +
                ", applyUserId='" + applyUserId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", applyMsg='" + applyMsg + '\'' +
                '}';
    }
}
