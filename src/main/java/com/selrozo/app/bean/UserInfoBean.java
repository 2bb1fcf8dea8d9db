/*
 * Holder of the current user's profile, used both as received data and as a request body. Every
 * field has a getter and a setter except balance, which is read-only. Boolean flags default to
 * false and id to 0 when not filled, while text fields default to null.
 */
package com.selrozo.app.bean;

/**
 * The user's profile (/user_info data, also the /user_modify body). Flags are booleans.
 */
public class UserInfoBean {
    /**
     * Primitive int, so it reads 0 until set, while the message beans keep user ids as text.
     */
    private int id;
    private String userName;
    private String userAvatar;
    private String account;
    /**
     * No setter, so a new balance means a freshly filled bean. Because it is text, any comparison
     * or sum needs a parse first.
     */
    private String balance;//余额，数字字符串
    /**
     * Under bean naming, the getter isSetPayPassword and the setter setSetPayPassword both map to
     * a property called setPayPassword, which matches this field's name.
     */
    private boolean setPayPassword;//是否已设置支付密码
    private boolean bandWechat;//是否已绑定微信
    private String phone;
    private String sex;//1男 2女
    private String qrCode;
    /**
     * The accessors are named getIsAuth and setIsAuth, not isAuth, so tools that derive property
     * names from them see a property called isAuth, which matches the field.
     */
    private boolean isAuth;//是否已实名认证

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBalance() {
        return balance;
    }

    public boolean isSetPayPassword() {
        return setPayPassword;
    }

    public void setSetPayPassword(boolean setPayPassword) {
        this.setPayPassword = setPayPassword;
    }

    public boolean isBandWechat() {
        return bandWechat;
    }

    public void setBandWechat(boolean bandWechat) {
        this.bandWechat = bandWechat;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public boolean getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", account='" + account + '\'' +
                ", balance='" + balance + '\'' +
                ", setPayPassword=" + setPayPassword +
                ", bandWechat=" + bandWechat +
                ", phone='" + phone + '\'' +
                ", sex='" + sex + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", isAuth=" + isAuth +
                '}';
    }
}
