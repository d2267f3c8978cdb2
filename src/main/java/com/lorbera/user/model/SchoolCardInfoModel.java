/*
 * School facts: whether a card number is needed first, the dorm and empty flags, the school name,
 * and the grade and class lists for picking.
 */
package com.lorbera.user.model;

import com.lorbera.framework.model.BaseModel;

import java.util.List;

/**
 * 学校是否需要卡号
 */
public class SchoolCardInfoModel extends BaseModel {

    // 0: 学校使用一卡通，需先填卡号
    private int haveCard;
    /**
     * haveCard is an int that reads 0, meaning a card is required, when missing. These two flags
     * are boxed and may be null.
     */
    private Integer ifDorm;
    private Integer ifEmpty;
    private String schoolName;
    private List<StudentGradeModel> gradeList;

    public int getHaveCard() {
        return haveCard;
    }

    public Integer getIfDorm() {
        return ifDorm;
    }

    public Integer getIfEmpty() {
        return ifEmpty;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<StudentGradeModel> getGradeList() {
        return gradeList;
    }
}
