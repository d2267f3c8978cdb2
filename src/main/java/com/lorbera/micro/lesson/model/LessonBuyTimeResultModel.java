package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * The time plans of the micro-lesson membership.
 */
public class LessonBuyTimeResultModel {
    private List<LessonBuyPlanModel> datas;

    public List<LessonBuyPlanModel> getDatas() {
        return datas;
    }

    public void setDatas(List<LessonBuyPlanModel> datas) {
        this.datas = datas;
    }
}
