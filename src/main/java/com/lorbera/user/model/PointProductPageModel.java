/*
 * One page of PointProductModel items from ApiPoint.pointProductPage, with total for paging.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 学豆商品（分页）
 */
public class PointProductPageModel {

    private List<PointProductModel> datas;
    private int total;

    public List<PointProductModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
