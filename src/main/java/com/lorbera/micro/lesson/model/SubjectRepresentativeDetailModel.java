/*
 * Plain mutable holder for one representative's summary: lesson name, student name, avatar URL,
 * rank level, summary text and push time. It has getters and setters with no checks or conversion.
 */
package com.lorbera.micro.lesson.model;

/**
 * A class representative's summary pushed to the parents.
 */
public class SubjectRepresentativeDetailModel {
    private String microName;
    private String studentName;
    private String imageUrl;
    /**
     * An int rank level that reads 0 when never set.
     */
    private int rankLevel;
    private String summaryContent;
    /**
     * The push time is raw text that nothing here parses or validates, so it may also be null.
     */
    private String pushTime;

    public String getMicroName() {
        return microName;
    }

    public void setMicroName(String microName) {
        this.microName = microName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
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
