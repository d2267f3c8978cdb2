/*
 * Holds one page of collected posts, each wrapped in a DynamicModel, together with a total count.
 */
package com.lorbera.kyd_schoollife_lib.model;

import java.util.List;

/**
 * 收藏的班级圈动态
 */
public class CollectCircleModel {

    private List<DynamicModel> datas;
    private int total;

    public List<DynamicModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
