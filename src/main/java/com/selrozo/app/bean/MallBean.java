/*
 * Holder of one shop of the mall and its goods. Only shopId has a setter, and the other fields are
 * read through getters alone. toString prints goodsList through the list's own toString, which
 * calls each CommodityDetailsBean's toString in turn.
 */
package com.selrozo.app.bean;

import java.util.List;

/**
 * One shop (one category) of the mall with its goods.
 */
public class MallBean {
    private String shopId;
    private String shopName;
    private String shopAvatar;
    /**
     * Deal count kept as text, so any arithmetic on it needs a parse first.
     */
    private String dealNum;
    private String category;
    private String categoryStr;//分类图片
    /**
     * getGoodsList returns this list itself, not a copy, so a caller that changes it changes the
     * bean; it stays null until something fills it.
     */
    private List<CommodityDetailsBean> goodsList;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAvatar() {
        return shopAvatar;
    }

    public String getDealNum() {
        return dealNum;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryStr() {
        return categoryStr;
    }

    public List<CommodityDetailsBean> getGoodsList() {
        return goodsList;
    }

    @Override
    public String toString() {
        return "MallBean{" +
                "shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopAvatar='" + shopAvatar + '\'' +
                ", dealNum='" + dealNum + '\'' +
                ", category='" + category + '\'' +
                ", categoryStr='" + categoryStr + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
