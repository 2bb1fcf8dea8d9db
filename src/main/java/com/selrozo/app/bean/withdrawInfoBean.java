/*
 * Holder of a bound card's owner name, phone, bankNo and idCardNo, where only phone has a setter.
 * The class name starts with a lower-case letter, so references must spell withdrawInfoBean
 * exactly. toString prints all four values in full.
 */
package com.selrozo.app.bean;

/**
 * The bound bank card.
 */
public class withdrawInfoBean {
    private String name;
    private String phone;
    private String bankNo;
    private String idCardNo;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    @Override
    public String toString() {
        return "withdrawInfoBean{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", bankNo='" + bankNo + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                '}';
    }
}
