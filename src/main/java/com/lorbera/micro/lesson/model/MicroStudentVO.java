/*
 * Mutable holder for one student's id, name, avatar URL, rank level and tip, plus the summary text
 * and push time. Each field has a plain getter and setter with no validation or conversion.
 */
package com.lorbera.micro.lesson.model;

/**
 * Today's class representative of a lesson and the summary; pushTime "HH:mm" closes writing.
 */
public class MicroStudentVO {
    private String studentId;
    private String name;
    private String imageUrl;
    /**
     * This is a primitive int, so it reads 0 when it was never set.
     */
    private int rankLevel;
    private String tip;
    private String summaryContent;
    /**
     * Kept as the raw "HH:mm" text, for example "20:30". Nothing here parses it, so a caller that
     * compares it with the clock must parse it and handle null itself.
     */
    private String pushTime;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(int rankLevel) {
        this.rankLevel = rankLevel;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
}
