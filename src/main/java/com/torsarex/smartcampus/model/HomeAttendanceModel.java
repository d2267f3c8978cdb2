/*
 * Holds today's attendance for the home screen as read-only data. Which fields apply depends on
 * type, as the class comment states.
 */
package com.torsarex.smartcampus.model;

/**
 * 首页今日考勤：type 0 上学日（homeTime、clockingInStatue），其它为节假日（bannerURL）
 */
public class HomeAttendanceModel {
    private int type;
    private String homeTime;
    private String clockingInStatue;
    private String bannerURL;

    public int getType() {
        return type;
    }

    public String getHomeTime() {
        return homeTime;
    }

    public String getClockingInStatue() {
        return clockingInStatue;
    }

    public String getBannerURL() {
        return bannerURL;
    }
}
