/*
 * Splits the home screen's cameras into two lists: this class's cameras and all others. Either
 * list is null if it was never filled, so callers should check.
 */
package com.torsarex.smartcampus.model;

import java.util.List;

/**
 * 首页摄像头：本班的和其他的
 */
public class LookmeListModel {
    private List<LookmeVideoModel> classCameraPlatfromList;
    private List<LookmeVideoModel> otherCameraPlatfromList;

    public List<LookmeVideoModel> getClassCameraPlatfromList() {
        return classCameraPlatfromList;
    }

    public List<LookmeVideoModel> getOtherCameraPlatfromList() {
        return otherCameraPlatfromList;
    }

}
