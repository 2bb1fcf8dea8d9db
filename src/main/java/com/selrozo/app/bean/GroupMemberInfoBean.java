/*
 * Describes one member's standing within a group: id, name and avatar, the inviter and approver as
 * GroupMemberBean objects, how they joined, their role, and per-member mute, member-list
 * visibility and friendship flags. All fields start null, unlike GroupInfoBean, so an unset mute
 * here is neither on nor off.
 */
package com.selrozo.app.bean;

public class GroupMemberInfoBean {

    private String id;
    private String userName;
    private String userAvatar;
    private GroupMemberBean inviter;
    /**
     * inviter and agree hold whole member objects rather than ids and stay null until set, so
     * check them for null before dereferencing.
     */
    private GroupMemberBean agree;
    /**
     * entryWay has four codes, but the setters do no validation, so a value outside 1 to 4 is
     * stored as given.
     */
    private String entryWay;//1:群二维码 2：被邀请 3：搜索关键词 4：共同的好友直接加群
    /**
     * Role codes rise with authority from 1 to 3 but are strings. Compare them with equals, or
     * parse them first before an ordering test such as permissions >= 2 for admin or owner.
     */
    private String permissions;//1:普通用户 2:管理员 3群主
    private String mute;//1:禁言开启 2:禁言关闭
    private String allow;//1:允许查看群成员 2：不允许查看群成员
    private String isFriend;//1:是好友 2：非好友

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public GroupMemberBean getInviter() {
        return inviter;
    }

    public void setInviter(GroupMemberBean inviter) {
        this.inviter = inviter;
    }

    public GroupMemberBean getAgree() {
        return agree;
    }

    public void setAgree(GroupMemberBean agree) {
        this.agree = agree;
    }

    public String getEntryWay() {
        return entryWay;
    }

    public void setEntryWay(String entryWay) {
        this.entryWay = entryWay;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public String toString() {
        return "GroupMemberInfoBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", inviter=" + inviter +
                ", agree=" + agree +
                ", entryWay='" + entryWay + '\'' +
                ", permissions='" + permissions + '\'' +
                ", mute='" + mute + '\'' +
                ", allow='" + allow + '\'' +
                ", isFriend='" + isFriend + '\'' +
                '}';
    }


}
