/*
 * Holds one account record as strings: an id, the amounts before the change, of the change and
 * after it, a type, a related BillUserBean, and creation and modification times, all null until
 * their setters run.
 */
package com.selrozo.app.bean;

public class CheckBean {
    private String id;
    /**
     * The three amounts are stored independently, and nothing here checks that afterChange follows
     * from beforeChange and changeMoney. Because they are strings, they must be parsed before any
     * arithmetic.
     */
    private String beforeChange;
    private String changeMoney;
    private String afterChange;
    private String type;
    private BillUserBean useInfo;//记录不同类型得账单人物信息
    private String createdTime;
    private String modifiedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBeforeChange() {
        return beforeChange;
    }

    public void setBeforeChange(String beforeChange) {
        this.beforeChange = beforeChange;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(String changeMoney) {
        this.changeMoney = changeMoney;
    }

    public String getAfterChange() {
        return afterChange;
    }

    public void setAfterChange(String afterChange) {
        this.afterChange = afterChange;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * These accessors read and write the field useInfo under the property name userInfo, and
     * toString uses that name as its label too.
     */
    public BillUserBean getUserInfo() {
        return useInfo;
    }

    public void setUserInfo(BillUserBean userInfo) {
        this.useInfo = userInfo;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String toString() {
        return "CheckBean{" +
                "id='" + id + '\'' +
                ", beforeChange='" + beforeChange + '\'' +
                ", changeMoney='" + changeMoney + '\'' +
                ", afterChange='" + afterChange + '\'' +
                ", type='" + type + '\'' +
                ", userInfo=" + useInfo +
                ", createdTime='" + createdTime + '\'' +
                ", modifiedTime='" + modifiedTime + '\'' +
                '}';
    }
}
