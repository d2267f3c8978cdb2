/*
 * A membership the parent holds, with plain getters and setters.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A membership the parent holds: type 1 VIP, 3 on-demand VIP, other per subject (subjectIdList).
 */
public class LessonBuyTipModel {
    /**
     * A boxed Integer, so it can be null when no membership type was given.
     */
    private Integer type;
    private String tips;
    private int ifGive;
    /**
     * Subject ids covered when the membership is per subject.
     */
    private List<String> subjectIdList;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getIfGive() {
        return ifGive;
    }

    public void setIfGive(int ifGive) {
        this.ifGive = ifGive;
    }

    public List<String> getSubjectIdList() {
        return subjectIdList;
    }

    public void setSubjectIdList(List<String> subjectIdList) {
        this.subjectIdList = subjectIdList;
    }
}
