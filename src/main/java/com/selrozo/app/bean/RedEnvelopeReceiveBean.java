/*
 * Holder of one receiver of a red envelope: who took it, when, and how much. userId and
 * receiveTime have getters alone, while name, avatar, money and account also have setters.
 */
package com.selrozo.app.bean;

/**
 * One receiver of a red envelope.
 */
public class RedEnvelopeReceiveBean {
    private String userId;
    private String userName;
    private String userAvatar;
    /**
     * Receive time as text; no format is fixed here.
     */
    private String receiveTime;
    /**
     * Amount as text, which toString prints unchanged; any sum or comparison needs a parse first.
     */
    private String money;
    private String account;

    public String getUserId() {
        return userId;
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

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "RedEnvelopeReceiveBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", receiveTime='" + receiveTime + '\'' +
                ", money='" + money + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
