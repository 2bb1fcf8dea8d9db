/*
 * Summarises one red envelope's state: type, remark, total and remaining counts and amounts, the
 * sender as a BillUserBean, the list of RedEnvelopeReceiveBean receivers, and the send time.
 * Counts and amounts are strings, and every field is null until set.
 */
package com.selrozo.app.bean;

import java.util.List;

public class RedEnvelopeDetailBean {
    private String type;//红包类型
    /**
     * Claimed values come from subtraction after parsing. For example, num "10" with remainderNum
     * "3" means 7 claimed, and money "100.00" with remainderMoney "35.50" means 64.50 paid out.
     * BigDecimal keeps such amounts exact where double would round.
     */
    private String num;//总领取数
    private String remark;//红包消息
    private String remainderNum;//剩余领取人数
    private String money;//总红包金额
    private String remainderMoney;//剩余红包金额
    private BillUserBean sendUser;//发送人
    /**
     * receiveUser stays null rather than empty if never set, so iterate it only after a null
     * check. toString prints it through the list's own toString.
     */
    private List<RedEnvelopeReceiveBean> receiveUser;//领取人列表
    private String sendTime;//发送时间

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemainderNum() {
        return remainderNum;
    }

    public void setRemainderNum(String remainderNum) {
        this.remainderNum = remainderNum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRemainderMoney() {
        return remainderMoney;
    }

    public void setRemainderMoney(String remainderMoney) {
        this.remainderMoney = remainderMoney;
    }

    public BillUserBean getSendUser() {
        return sendUser;
    }

    public void setSendUser(BillUserBean sendUser) {
        this.sendUser = sendUser;
    }

    public List<RedEnvelopeReceiveBean> getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(List<RedEnvelopeReceiveBean> receiveUser) {
        this.receiveUser = receiveUser;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public String toString() {
        return "RedEnvelopeDetailBean{" +
                "type='" + type + '\'' +
                ", num='" + num + '\'' +
                ", remark='" + remark + '\'' +
                ", remainderNum='" + remainderNum + '\'' +
                ", money='" + money + '\'' +
                ", remainderMoney='" + remainderMoney + '\'' +
                ", sendUser=" + sendUser +
                ", receiveUser=" + receiveUser +
                ", sendTime='" + sendTime + '\'' +
                '}';
    }
}
