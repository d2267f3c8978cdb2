package com.lorbera.micro.lesson.model;

/**
 * An order placed; paid on the pay screen.
 */
public class LessonPlaceOrderModel {
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
