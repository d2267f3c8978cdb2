/*
 * Holds one page of class-circle posts together with a total count. Both are read-only and come
 * from parsed data.
 */
package com.lorbera.kyd_schoollife_lib.model;

import java.util.List;

public class SchoolCircleModel {

    private List<CircleDetailModel> datas;
    private int total;

    public List<CircleDetailModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
