/*
 * One titled group of cameras for the grouped list. The title labels the group and the list,
 * possibly null, holds its cameras.
 */
package com.torsarex.smartcampus.model;

import java.util.List;

/**
 * 一组摄像头（2.3.0 分组列表）
 */
public class LookmeListModel230 {
    private String title;
    private List<LookmeVideoModel> classCameraPlatfromList;

    public String getTitle() {
        return title;
    }

    public List<LookmeVideoModel> getClassCameraPlatfromList() {
        return classCameraPlatfromList;
    }

}
