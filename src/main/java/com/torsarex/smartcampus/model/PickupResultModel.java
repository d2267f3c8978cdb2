/*
 * One page of pick-up records together with a total count; datas is null if absent.
 */
package com.torsarex.smartcampus.model;

import java.util.List;

/**
 * 代接送记录分页
 */
public class PickupResultModel {

    private List<PickupModel> datas;
    private int total;

    public List<PickupModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
