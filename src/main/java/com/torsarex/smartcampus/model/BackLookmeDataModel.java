/*
 * Holds one day's playback slots: the date string and its list of start and end pairs.
 */
package com.torsarex.smartcampus.model;

import java.util.List;

/**
 * 一天的回看时间段
 */
public class BackLookmeDataModel {
    /** 日期 */
    private String time;
    /**
     * The list of slots for that day may be null if no list was set.
     */
    private List<BackLookmeDetailModel> lookingBackDateList;

    public String getTime() {
        return time;
    }

    public List<BackLookmeDetailModel> getLookingBackDateList() {
        return lookingBackDateList;
    }

}
