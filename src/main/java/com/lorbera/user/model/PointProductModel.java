/*
 * A product bought with points. It is Serializable, so the whole object can be passed along.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 学豆商品；intro 为 HTML
 */
public class PointProductModel implements Serializable {

    /**
     * This id is what ApiPoint.pointProductBuy sends.
     */
    private String id;
    private String name;
    /**
     * The price of the product in points.
     */
    private int point;
    private String image;
    private String intro;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }
}
