/*
 * Describes one chat group: its id, name, avatar, member count, QR code, introduction, notice,
 * owner and admin, switch-like settings, and create, modify and delete timestamps. Every value is
 * a string. The setting fields use short numeric codes and start with defaults, while every other
 * field is null until a setter runs. toString prints every field, which makes a whole group record
 * readable in logs.
 */
package com.selrozo.app.bean;

public class GroupInfoBean {

    private String id;
    private String groupName;
    private String groupAvatar;
    /**
     * The member count is a string, so any comparison or increment needs parsing first. A null
     * value means it was never set.
     */
    private String groupMemberNumber;
    private String groupQrCode;
    private String groupIntroduction;
    private String groupNotice;

    /**
     * Owner and admin are each a single string, and nothing in this class checks what they refer
     * to.
     */
    private String groupOwner;//群主
    private String groupAdmin;//管理员
    /**
     * With the defaults below, a newly built group reads as: invitations need owner or admin
     * approval, forwarding is allowed, the group is not muted, the invite red-envelope count and
     * time are zero, and the state is normal. The codes are strings, so test them with
     * "1".equals(value) rather than numerically.
     */
    private String groupChecking = "2";//邀请验证方式：1不需要验证 2群主或管理员同意
    private String groupProtect = "2";//保护开关：1禁止转发 2不禁止转发
    private String groupMute = "2";//禁言开关：1禁言 2不禁言
    private String groupF;
    /**
     * groupTimes and groupMinute start at "0" rather than null, so they can be parsed without a
     * null check unless a setter has stored null.
     */
    private String groupTimes = "0";//群主邀请红包次数
    private String groupMinute = "0";//群主邀请红包时间 分钟
    /**
     * state has three codes rather than two, so a test for "not 1" matches both disabled and
     * dissolved groups.
     */
    private String state = "1";//群状态：1正常 2停用 3解散
    /**
     * The three gmt fields stay null until set. gmtDelete is kept apart from state, so a null
     * gmtDelete alone does not show whether state is "3".
     */
    private String gmtCreate;
    private String gmtModified;
    private String gmtDelete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getGroupMemberNumber() {
        return groupMemberNumber;
    }

    public void setGroupMemberNumber(String groupMemberNumber) {
        this.groupMemberNumber = groupMemberNumber;
    }

    public String getGroupQrCode() {
        return groupQrCode;
    }

    public void setGroupQrCode(String groupQrCode) {
        this.groupQrCode = groupQrCode;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(String groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public String getGroupChecking() {
        return groupChecking;
    }

    public void setGroupChecking(String groupChecking) {
        this.groupChecking = groupChecking;
    }

    public String getGroupProtect() {
        return groupProtect;
    }

    public void setGroupProtect(String groupProtect) {
        this.groupProtect = groupProtect;
    }

    public String getGroupMute() {
        return groupMute;
    }

    public void setGroupMute(String groupMute) {
        this.groupMute = groupMute;
    }

    public String getGroupF() {
        return groupF;
    }

    public void setGroupF(String groupF) {
        this.groupF = groupF;
    }

    public String getGroupTimes() {
        return groupTimes;
    }

    public void setGroupTimes(String groupTimes) {
        this.groupTimes = groupTimes;
    }

    public String getGroupMinute() {
        return groupMinute;
    }

    public void setGroupMinute(String groupMinute) {
        this.groupMinute = groupMinute;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getGmtDelete() {
        return gmtDelete;
    }

    public void setGmtDelete(String gmtDelete) {
        this.gmtDelete = gmtDelete;
    }

    @Override
    public String toString() {
        return "GroupInfoBean{" +
                "id='" + id + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", groupMemberNumber='" + groupMemberNumber + '\'' +
                ", groupQrCode='" + groupQrCode + '\'' +
                ", groupIntroduction='" + groupIntroduction + '\'' +
                ", groupNotice='" + groupNotice + '\'' +
                ", groupOwner='" + groupOwner + '\'' +
                ", groupAdmin='" + groupAdmin + '\'' +
                ", groupChecking='" + groupChecking + '\'' +
                ", groupProtect='" + groupProtect + '\'' +
                ", groupMute='" + groupMute + '\'' +
                ", groupF='" + groupF + '\'' +
                ", groupTimes='" + groupTimes + '\'' +
                ", groupMinute='" + groupMinute + '\'' +
                ", state='" + state + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                ", gmtDelete='" + gmtDelete + '\'' +
                '}';
    }


}
