package com.lorbera.micro.lesson.model;

/**
 * What the question detail changed (event -122): its answer count and whether it was closed.
 */
public class ChangeItem {
    private String dynamicId;
    private int answerNum;
    private boolean close;

    public ChangeItem(String dynamicId, int answerNum, boolean close) {
        this.dynamicId = dynamicId;
        this.answerNum = answerNum;
        this.close = close;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public boolean isClose() {
        return close;
    }
}
