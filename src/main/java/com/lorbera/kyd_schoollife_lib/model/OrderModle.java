/*
 * The order code and price returned by sign-up; ActiveDetailActivity pays only when the price is
 * above 0.
 */
package com.lorbera.kyd_schoollife_lib.model;

/**
 * 活动报名订单；price 为 0 的活动报名即完成
 */
public class OrderModle {

    private String orderCode;
    private double price;

    public String getOrderCode() {
        return orderCode;
    }

    public double getPrice() {
        return price;
    }
}
