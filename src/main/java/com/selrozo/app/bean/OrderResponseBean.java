/*
 * One order with its id, status, total price and goods lines, where only id has a setter. status
 * holds one of four stage codes as text. getGoodsList returns the stored list itself, not a copy.
 */
package com.selrozo.app.bean;

import java.util.List;

/**
 * One order with its goods.
 */
public class OrderResponseBean {
    private Integer id;
    private String status;//1待付款 2待发货 3待收货 4已完成
    private String totalPrice;
    private List<OrderBean> goodsList;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public List<OrderBean> getGoodsList() {
        return goodsList;
    }

    @Override
    public String toString() {
        return "OrderResponseBean{" +
                "id=" + id +
                ", status='" + status + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
