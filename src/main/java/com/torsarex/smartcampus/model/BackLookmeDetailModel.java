/*
 * Holds one playback slot as start and end strings in yyyy-MM-dd HH:mm:ss format.
 */
package com.torsarex.smartcampus.model;

/**
 * 一个回看时间段（yyyy-MM-dd HH:mm:ss）
 */
public class BackLookmeDetailModel {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

}
