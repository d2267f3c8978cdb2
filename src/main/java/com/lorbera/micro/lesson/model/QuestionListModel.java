/*
 * Holds one page of questions as datas with a separate total, both read-only. Nothing ties total
 * to datas.size().
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A page of questions (appPageList).
 */
public class QuestionListModel {
    private List<LessonQuestionModel> datas;
    private int total;

    public List<LessonQuestionModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
