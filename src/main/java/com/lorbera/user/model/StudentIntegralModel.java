/*
 * Point summary from ApiPoint.getStudentPoint: the balance, today's gains and spending, and the
 * rank picture and level.
 */
package com.lorbera.user.model;

/**
 * 学生学豆汇总
 */
public class StudentIntegralModel {

    private int total;
    private int todayIn;
    private int todayOut;
    private String imageUrl;
    /**
     * Only rankLevel is boxed and may be null; the int counts read 0 when unset.
     */
    private Integer rankLevel;

    public int getTotal() {
        return total;
    }

    public int getTodayIn() {
        return todayIn;
    }

    public int getTodayOut() {
        return todayOut;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }
}
