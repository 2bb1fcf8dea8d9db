/*
 * Holds a balance as a numeric string, with a getter, a setter and toString.
 */
package com.selrozo.app.bean;

public class BalanceBean {
    private String money;//余额，数字字符串

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "BalanceBean{" +
                "money='" + money + '\'' +
                '}';
    }
}
