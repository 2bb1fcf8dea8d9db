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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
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
