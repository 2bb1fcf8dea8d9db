/*
 * Holds one cart line: a local row id, the goods id, quantity and specification as strings, a
 * CommodityDetailsBean with the goods details, and a selection flag.
 */
package com.selrozo.app.bean;

public class ShoppingCartBean {
    private int _id;
    private String goodsId;
    /**
     * goodsNum is text, so changing a quantity from "2" to "3" needs parsing and then formatting
     * back with String.valueOf.
     */
    private String goodsNum;//商品数量
    private String goodsSpecification;//商品规格
    private CommodityDetailsBean goodsDetail;//商品详情

    /**
     * isChose is a string flag that defaults to "0", with "1" for selected. A test such as
     * "1".equals(isChose) treats null or any other value as unselected.
     */
    private String isChose = "0";//是否选中 1选中 0 未选中

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsSpecification() {
        return goodsSpecification;
    }

    public void setGoodsSpecification(String goodsSpecification) {
        this.goodsSpecification = goodsSpecification;
    }

    public CommodityDetailsBean getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(CommodityDetailsBean goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getIsChose() {
        return isChose;
    }

    public void setIsChose(String isChose) {
        this.isChose = isChose;
    }

    @Override
    public String toString() {
        return "ShoppingCartBean{" +
                "_id=" + _id +
                ", goodsId='" + goodsId + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                ", goodsSpecification='" + goodsSpecification + '\'' +
                ", goodsDetail=" + goodsDetail +
                ", isChose='" + isChose + '\'' +
                '}';
    }
}
