/*
 * Holder of a withdrawal card's owner name, phone, cardStart and cardEnd. Only phone has a setter,
 * and the rest are read-only. toString prints every field in full.
 */
package com.selrozo.app.bean;

public class WithdrawCardBean {
    private String name;
    private String phone;
    private String cardStart;
    private String cardEnd;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardStart() {
        return cardStart;
    }

    public String getCardEnd() {
        return cardEnd;
    }

    @Override
    public String toString() {
        return "WithdrawCardBean{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", cardStart='" + cardStart + '\'' +
                ", cardEnd='" + cardEnd + '\'' +
                '}';
    }
}
