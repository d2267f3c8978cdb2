/*
 * A question of the lesson Q&A list, held with getters. Only the answer count and the closed flag
 * have setters, so a screen can update those two on a row in place without reloading. if_close and
 * if_remarkOn are "0"/"1" Strings, not booleans.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A question of the lesson Q&A list (appPageList). if_close and if_remarkOn are "0"/"1".
 */
public class LessonQuestionModel {
    private String id;
    private String studentImage;
    private String studentName;
    private String createdOn;
    private String text;
    private String chapterName;
    /**
     * A boxed Integer, so it reads null when the data has no rank.
     */
    private Integer rankLevel;
    /**
     * Settable so the row's answer count can be updated in place.
     */
    private int answerPeopleNumber;
    private String if_close;
    private String if_remarkOn;
    private DynamicRemarkOnVO dynamicRemarkOnVO;

    public String getId() {
        return id;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getText() {
        return text;
    }

    public String getChapterName() {
        return chapterName;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public int getAnswerPeopleNumber() {
        return answerPeopleNumber;
    }

    public void setAnswerPeopleNumber(int answerPeopleNumber) {
        this.answerPeopleNumber = answerPeopleNumber;
    }

    public String getIf_close() {
        return if_close;
    }

    public void setIf_close(String if_close) {
        this.if_close = if_close;
    }

    public String getIf_remarkOn() {
        return if_remarkOn;
    }

    public DynamicRemarkOnVO getDynamicRemarkOnVO() {
        return dynamicRemarkOnVO;
    }

    /**
     * Wraps the rankStudent list of RankStudentVO.
     */
    public static class DynamicRemarkOnVO {
        private List<RankStudentVO> rankStudent;

        public List<RankStudentVO> getRankStudent() {
            return rankStudent;
        }
    }
}
