/*
 * Holds one payment order as a mutable bean. Each field is read and written only through its own
 * getter and setter, with no checks, so null strings and any int value pass through unchanged.
 */
package com.garmevex.sdklib.open.reqinfo;

/**
 * 支付订单参数
 */
public class OrderReq {

    private String orderId;  // CP订单号
    /**
     * Kept as a plain int with no range check, so zero and negative values are stored as given.
     */
    private int amount;  // 金额
    private String goodsName;  // 商品名称
    private String goodsDesc;  // 商品详情
    private String cpInfo;  // 透传参数
    private String itemId;  // 商品ID

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getCpInfo() {
        return cpInfo;
    }

    public void setCpInfo(String cpInfo) {
        this.cpInfo = cpInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
