/*
 * Holds one red envelope entry: its id, sender id, amount, remark, type, a LongTimeUserInfoBean,
 * creation time and a local selection flag. Every field except the flag is a string that is null
 * until set.
 */
package com.selrozo.app.bean;

public class LongTimeRedEnvelopesBean {
    private String redEnvelopesId;
    private String sendId;
    private String money;
    private String remark;
    /**
     * Uses the same three type codes as RedEnvelopesBean's type field, compared as strings.
     */
    private String type;//:1现金红包 2口令红包 3专属红包
    private LongTimeUserInfoBean userInfo;
    private String createTime;

    /**
     * isChose is a boolean defaulting to false, unlike ShoppingCartBean's string "0"/"1" flag. Its
     * accessors are isChose() and setChose(), and toString includes it, so logs show the selection
     * state alongside the data.
     */
    private boolean isChose = false;

    public String getRedEnvelopesId() {
        return redEnvelopesId;
    }

    public void setRedEnvelopesId(String redEnvelopesId) {
        this.redEnvelopesId = redEnvelopesId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LongTimeUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LongTimeUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        isChose = chose;
    }

    @Override
    public String toString() {
        return "LongTimeRedEnvelopesBean{" +
                "redEnvelopesId='" + redEnvelopesId + '\'' +
                ", sendId='" + sendId + '\'' +
                ", money='" + money + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", userInfo=" + userInfo +
                ", createTime='" + createTime + '\'' +
                ", isChose=" + isChose +
                '}';
    }
}
