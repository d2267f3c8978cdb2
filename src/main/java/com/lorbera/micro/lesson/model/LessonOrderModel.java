/*
 * An order row with every field, price included, kept as a String as received, with plain getters
 * and setters and no parsing or checks.
 */
package com.lorbera.micro.lesson.model;

/**
 * A lesson order as the older order list shows it.
 */
public class LessonOrderModel {
    private String name;
    /**
     * A String, so any formatting is left to the screen that shows it.
     */
    private String price;
    private String studentName;
    private String payType;
    private String payTime;
    private String status;
    /**
     * orderState sits beside status as a separate String, each returned as received.
     */
    private String orderState;
    private String orderCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
