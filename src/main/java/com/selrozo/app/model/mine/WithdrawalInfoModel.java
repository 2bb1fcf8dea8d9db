/*
 * Holds withdrawal information in four String fields read and written through getters and setters,
 * and prints them in toString. Nothing in the class parses, converts or validates the values.
 */
package com.selrozo.app.model.mine;

/**
 * 提现信息返回实体
 */
public class WithdrawalInfoModel {

    private String flag;//判断标识
    private String tips;//提示语
    /**
     * The rate is kept as a String, so its format comes from whatever sets it, and no numeric
     * range is enforced here.
     */
    private String qweSerRate;//服务费百分比
    private String qweSerFee;//服务费


    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getQweSerRate() {
        return qweSerRate;
    }

    public void setQweSerRate(String qweSerRate) {
        this.qweSerRate = qweSerRate;
    }

    public String getQweSerFee() {
        return qweSerFee;
    }

    public void setQweSerFee(String qweSerFee) {
        this.qweSerFee = qweSerFee;
    }

    @Override
    public String toString() {
        // A null field prints as flag='null', because string concatenation turns null into the
        // text null instead of skipping it.
        return "WithdrawalInfoModel{" +
                "flag='" + flag + '\'' +
                ", tips='" + tips + '\'' +
                ", qweSerRate='" + qweSerRate + '\'' +
                ", qweSerFee='" + qweSerFee + '\'' +
                '}';
    }
}
