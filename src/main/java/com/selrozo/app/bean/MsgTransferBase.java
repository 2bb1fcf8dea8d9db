/*
 * Holder of a transfer message's content. Only sendId, money and transferState have setters, while
 * transferId, transferRemark and transferMsgType have getters alone. So after the bean is filled,
 * code here can change the state and the amount, but not the id or the kind.
 */
package com.selrozo.app.bean;

/**
 * Content of a transfer message (msgType "4").
 */
public class MsgTransferBase {
    /**
     * Read-only, and no code here assigns it, so it is filled directly when the bean is built.
     */
    private String transferId;
    private String sendId;
    /**
     * Amount kept as text; nothing here checks that it is a number.
     */
    private String money;
    private String transferRemark;
    private String transferState;//1未领取 2已领取
    private String transferMsgType;//1转账 2收款

    public String getTransferId() {
        return transferId;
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

    public String getTransferRemark() {
        return transferRemark;
    }

    public String getTransferState() {
        return transferState;
    }

    public void setTransferState(String transferState) {
        this.transferState = transferState;
    }

    public String getTransferMsgType() {
        return transferMsgType;
    }

    @Override
    public String toString() {
        return "MsgTransferBase{" +
                "transferId='" + transferId + '\'' +
                ", sendId='" + sendId + '\'' +
                ", money='" + money + '\'' +
                ", transferRemark='" + transferRemark + '\'' +
                ", transferState='" + transferState + '\'' +
                ", transferMsgType='" + transferMsgType + '\'' +
                '}';
    }
}
