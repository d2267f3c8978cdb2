/*
 * A wrapper holding one list of LessonBuyPlanModel plans, with a getter and setter.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * The per-subject plans of the micro-lesson membership.
 */
public class LessonBuySubjectResultModel {
    private List<LessonBuyPlanModel> datas;

    public List<LessonBuyPlanModel> getDatas() {
        return datas;
    }

    public void setDatas(List<LessonBuyPlanModel> datas) {
        this.datas = datas;
    }
}
