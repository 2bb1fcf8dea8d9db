/*
 * Carries four string values in two pairs, aliPay with aliPayRecharge and blank with
 * blankRecharge, each null until set.
 */
package com.selrozo.app.bean;

public class WayBean {
    /**
     * No codes or formats are defined for these fields here, so their meaning comes from the code
     * that fills them. toString prints all four, and prints null ones as the text null.
     */
    private String aliPay;
    private String aliPayRecharge;
    private String blank;
    private String blankRecharge;

    public String getAliPay() {
        return aliPay;
    }

    public void setAliPay(String aliPay) {
        this.aliPay = aliPay;
    }

    public String getAliPayRecharge() {
        return aliPayRecharge;
    }

    public void setAliPayRecharge(String aliPayRecharge) {
        this.aliPayRecharge = aliPayRecharge;
    }

    public String getBlank() {
        return blank;
    }

    public void setBlank(String blank) {
        this.blank = blank;
    }

    public String getBlankRecharge() {
        return blankRecharge;
    }

    public void setBlankRecharge(String blankRecharge) {
        this.blankRecharge = blankRecharge;
    }

    @Override
    public String toString() {
        return "WayBean{" +
                "aliPay='" + aliPay + '\'' +
                ", aliPayRecharge='" + aliPayRecharge + '\'' +
                ", blank='" + blank + '\'' +
                ", blankRecharge='" + blankRecharge + '\'' +
                '}';
    }
}
