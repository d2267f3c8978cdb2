/*
 * Data for the package promotion popup: an image, and a possibly null flag saying whether to skip
 * today's popup.
 */
package com.torsarex.smartcampus.model;

/**
 * 套餐活动弹窗
 */
public class LookmeVipActiveModel {
    /** 1 为今天不弹窗 */
    private Integer pushToday;
    /** 活动图片 */
    private String image;

    public Integer getPushToday() {
        return pushToday;
    }

    public String getImage() {
        return image;
    }

}
