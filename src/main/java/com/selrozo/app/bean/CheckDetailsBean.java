/*
 * Holds one bill row. All five fields are set together in the constructor, and CheckDetailsAdapter
 * reads them to fill a row.
 */
package com.selrozo.app.bean;

/**
 * 客户端内部数据: one income or expense row.
 */
public class CheckDetailsBean {
    private int id;
    /**
     * CheckDetailsAdapter shows "+" only for 1 and shows "-" for every other value.
     */
    private int type;//1收入 2支出
    /**
     * name and date have no setters, so only the constructor sets them.
     */
    private String name;
    private String date;
    /**
     * A string, not a number, so the adapter shows it as given without formatting.
     */
    private String money;

    public CheckDetailsBean(int id, int type, String name, String date, String money) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.date = date;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "CheckDetailsBean{" +
                "id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", date='" + date + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
