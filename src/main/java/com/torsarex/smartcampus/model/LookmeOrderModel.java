/*
 * Result of checking for a viewing order. state tells whether payment is pending, and viewTime is
 * kept as text rather than a number.
 */
package com.torsarex.smartcampus.model;

/**
 * 观看订单：state 0 无需支付，1 有未支付订单
 */
public class LookmeOrderModel {
    private int state;
    /** 观看分钟数 */
    private String viewTime;
    private double price;
    private String orderNum;

    public int getState() {
        return state;
    }

    public String getViewTime() {
        return viewTime;
    }

    public double getPrice() {
        return price;
    }

    public String getOrderNum() {
        return orderNum;
    }

}
