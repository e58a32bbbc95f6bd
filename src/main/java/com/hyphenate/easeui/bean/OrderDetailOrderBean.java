/*
 * Every field is a String, amounts included, so parse before any arithmetic. In a given order only
 * one shop's group is filled and the other stays null, so the shop value of the enclosing entry
 * tells whether to read the item, alipay and pub fields or the sku and estimate fields.
 */
package com.hyphenate.easeui.bean;

/**
 * A platform order inside OrderDetailBean: the item_* and alipay/pub fields for Taobao, the sku and
 * estimate fields for JD.
 */
public class OrderDetailOrderBean {
    private String item_img;
    private String item_title;
    /**
     * Amount as text: Double.parseDouble("12.50") gives 12.5, while null throws
     * NullPointerException and an empty string NumberFormatException.
     */
    private String alipay_total_price;
    private String pub_share_pre_fee;
    private String skuId;
    private String skuName;
    /**
     * Same text form as the other amounts, and null in an order from the other shop.
     */
    private String estimateCosPrice;
    private String estimateFee;

    public String getItem_img() {
        return item_img;
    }

    public void setItem_img(String item_img) {
        this.item_img = item_img;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getAlipay_total_price() {
        return alipay_total_price;
    }

    public void setAlipay_total_price(String alipay_total_price) {
        this.alipay_total_price = alipay_total_price;
    }

    public String getPub_share_pre_fee() {
        return pub_share_pre_fee;
    }

    public void setPub_share_pre_fee(String pub_share_pre_fee) {
        this.pub_share_pre_fee = pub_share_pre_fee;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getEstimateCosPrice() {
        return estimateCosPrice;
    }

    public void setEstimateCosPrice(String estimateCosPrice) {
        this.estimateCosPrice = estimateCosPrice;
    }

    public String getEstimateFee() {
        return estimateFee;
    }

    public void setEstimateFee(String estimateFee) {
        this.estimateFee = estimateFee;
    }
}
