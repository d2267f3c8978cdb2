/*
 * A placed package order as returned to the buy pages: the order code and the total price to pay.
 */
package com.torsarex.smartcampus.model;

/**
 * 套餐订单
 */
public class LookmeVipOrderModel {
    private String order_code;
    /** 应付总价 */
    private double price;

    public String getOrder_code() {
        return order_code;
    }

    public double getPrice() {
        return price;
    }

}
