/*
 * Describes one red envelope as a set of strings: type, exclusive recipient, count, total amount,
 * receiver or group id, remark, sender id, envelope id and state code. remark is the only field
 * with a default; the rest are null until set.
 */
package com.selrozo.app.bean;

public class RedEnvelopesBean {
    private String type;//1现金红包//2口令红包//3专属红包
    /**
     * exclusiveUserId pairs with type "3", but the class does not enforce this, so any type can
     * carry or omit it.
     */
    private String exclusiveUserId;//专属红包指定人id
    private String num;//红包个数
    private String money;//总金额
    /**
     * receiveId holds either a person id or a group id in the same field. Which one it is depends
     * on the surrounding context, not on anything stored here.
     */
    private String receiveId;//接收人id//群组id
    /**
     * The default greeting stays unless setRemark replaces it. Setting null clears it rather than
     * restoring the default.
     */
    private String remark = "恭喜发财，大吉大利";
    private String sendId;//发送人id
    private String redEnvelopesId;//红包id
    private String redEnvelopesState;//红包状态//0：红包状态异常 1 未领取 2自己已领取 3 完全领取

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExclusiveUserId() {
        return exclusiveUserId;
    }

    public void setExclusiveUserId(String exclusiveUserId) {
        this.exclusiveUserId = exclusiveUserId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getRedEnvelopesId() {
        return redEnvelopesId;
    }

    public void setRedEnvelopesId(String redEnvelopesId) {
        this.redEnvelopesId = redEnvelopesId;
    }

    public String getRedEnvelopesState() {
        return redEnvelopesState;
    }

    public void setRedEnvelopesState(String redEnvelopesState) {
        this.redEnvelopesState = redEnvelopesState;
    }


    @Override
    public String toString() {
        return "RedEnvelopesBean{" +
                "type='" + type + '\'' +
                ", exclusiveUserId='" + exclusiveUserId + '\'' +
                ", num='" + num + '\'' +
                ", money='" + money + '\'' +
                ", receiveId='" + receiveId + '\'' +
                ", remark='" + remark + '\'' +
                ", sendId='" + sendId + '\'' +
                ", redEnvelopesId='" + redEnvelopesId + '\'' +
                '}';
    }
}
