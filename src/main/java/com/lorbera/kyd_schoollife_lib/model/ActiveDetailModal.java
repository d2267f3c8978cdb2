/*
 * Holds one activity's detail as parsed data, with read-only getters. It carries display text,
 * per-person parent and child prices, the number already signed up and the sign-up flag.
 * ActiveDetailActivity multiplies the two prices by the counts the user types in.
 */
package com.lorbera.kyd_schoollife_lib.model;

/**
 * 班级活动详情；价格按人计，ifSign 为 1 表示已报名
 */
public class ActiveDetailModal {

    private String id;
    private String title;
    private String content;
    private String activityTime;
    private String address;
    private double parentPrice;
    private double childPrice;
    private int signCount;
    private int ifSign;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getAddress() {
        return address;
    }

    public double getParentPrice() {
        return parentPrice;
    }

    public double getChildPrice() {
        return childPrice;
    }

    public int getSignCount() {
        return signCount;
    }

    public int getIfSign() {
        return ifSign;
    }
}
