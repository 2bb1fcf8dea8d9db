/*
 * Holds one group member: id, name, avatar and role.
 */
package com.selrozo.app.bean;

public class GroupMemberBean {
    private String id;
    private String userName;
    private String userAvatar;
    /**
     * A string, so compare roles as text, for example "1".equals(permissions) for the owner; a
     * missing value is null.
     */
    private String permissions;//1群主 2管理员 3成员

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

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        return "GroupMemberBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", permissions='" + permissions + '\'' +
                '}';
    }
}
