/*
 * Holds one page of orders as datas plus a separate int total. Nothing links total to
 * datas.size(), and datas stays null until it is set.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A page of lesson orders.
 */
public class MyOrderListModel {
    private List<MyOrderModel> datas;
    private int total;

    public List<MyOrderModel> getDatas() {
        return datas;
    }

    public void setDatas(List<MyOrderModel> datas) {
        this.datas = datas;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
