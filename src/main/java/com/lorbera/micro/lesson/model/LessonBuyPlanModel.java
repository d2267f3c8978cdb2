/*
 * One plan to buy, with plain getters and setters.
 */
package com.lorbera.micro.lesson.model;

/**
 * One plan to buy: a time span, or a subject (subjectType).
 */
public class LessonBuyPlanModel {
    private String productId;
    private String name;
    /**
     * An int subject type; an unset field reads 0.
     */
    private int subjectType;
    /**
     * Price as a double, used as received.
     */
    private double price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
