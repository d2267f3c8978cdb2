/*
 * Wraps a list of ParLessonModel items from the micro lesson package, datas, together with an
 * integer total.
 */
package com.lorbera.repository.model;

import com.lorbera.micro.lesson.model.ParLessonModel;

import java.util.List;

public class TeacherTotalModel {

    private List<ParLessonModel> datas;
    private int total;

    public List<ParLessonModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
