/*
 * Holder of one goods line in an order. Image, name, price and count have setters, while
 * specificationStr and shopName have getters alone. toString lists every field.
 */
package com.selrozo.app.bean;

/**
 * One goods line of an order. goodsPrice and num are whole-number text.
 */
public class OrderBean {
    private String goodsImg;
    private String goodsName;
    /**
     * Kept as text, so arithmetic needs a parse first: Integer.parseInt("12") gives 12, while text
     * that is not a number throws NumberFormatException. The same holds for num.
     */
    private String goodsPrice;
    private String num;
    /**
     * Read-only here, with no setter, so it is filled directly when the bean is built.
     */
    private String specificationStr;
    private String shopName;

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSpecificationStr() {
        return specificationStr;
    }

    public String getShopName() {
        return shopName;
    }

    @Override
    public String toString() {
        return "OrderBean{" +
                "goodsImg='" + goodsImg + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", num='" + num + '\'' +
                ", specificationStr='" + specificationStr + '\'' +
                ", shopName='" + shopName + '\'' +
                '}';
    }
}
