/*
 * Holds one goods item: image, name, type, specs, price, detail and owning shop, all readable and
 * writable through getters and setters. toString prints all eight fields.
 */
package com.selrozo.app.bean;

/**
 * One goods item. goodsSpecs and goodsDetail are comma separated lists.
 */
public class CommodityDetailsBean {
    /**
     * int, so a missing id reads as 0, not null.
     */
    private int id;
    private String goodsImg;
    private String goodsName;
    private String goodsType;
    /**
     * The getter returns the joined string as stored; callers do any splitting themselves.
     */
    private String goodsSpecs;
    /**
     * Kept as text, so it must be parsed before any arithmetic.
     */
    private String goodsPrice;
    private String goodsDetail;
    /**
     * A string, although the goods id is an int.
     */
    private String shopId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsSpecs() {
        return goodsSpecs;
    }

    public void setGoodsSpecs(String goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public String toString() {
        return "CommodityDetailsBean{" +
                "id=" + id +
                ", goodsImg='" + goodsImg + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", goodsSpecs='" + goodsSpecs + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsDetail='" + goodsDetail + '\'' +
                ", shopId='" + shopId + '\'' +
                '}';
    }
}
