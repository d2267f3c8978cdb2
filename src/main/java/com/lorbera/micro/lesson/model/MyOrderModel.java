/*
 * Plain holder for one order: number, price and pay time as text, buy type and info, and two int
 * codes for pay state and refund eligibility. Each field has a getter and setter.
 */
package com.lorbera.micro.lesson.model;

/**
 * A lesson order: payState 1 paid, 2 refund applied, 3 refund under way, 4 refunded; ifRefund 1 may be refunded.
 */
public class MyOrderModel {
    private String orderNumber;
    /**
     * The price is kept as text and never parsed here, so any arithmetic needs a conversion first.
     */
    private String price;
    private String payTime;
    private String buyType;
    private String info;
    /**
     * Defaults to 0 when never set, which matches none of the codes 1 to 4, so a screen that
     * switches on it needs a fallback branch.
     */
    private int payState;
    /**
     * Only 1 marks the order as refundable, so the default 0 reads as not refundable.
     */
    private int ifRefund;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getIfRefund() {
        return ifRefund;
    }

    public void setIfRefund(int ifRefund) {
        this.ifRefund = ifRefund;
    }
}
