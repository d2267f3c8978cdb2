/*
 * Holds one page of lessons as datas plus a separate int total. Nothing ties total to
 * datas.size(), and datas is null until it is set.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A page of lessons.
 */
public class MicLessonResultModel {
    private List<ParLessonModel> datas;
    private int total;

    public List<ParLessonModel> getDatas() {
        return datas;
    }

    public void setDatas(List<ParLessonModel> datas) {
        this.datas = datas;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
