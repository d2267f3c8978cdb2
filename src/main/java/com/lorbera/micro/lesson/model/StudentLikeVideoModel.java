/*
 * Mutable holder of a video's like, view and collect counts, plus the pupil's own like and collect
 * flags.
 */
package com.lorbera.micro.lesson.model;

/**
 * Likes, views and collections of a video, and the pupil's own.
 */
public class StudentLikeVideoModel {
    /**
     * The counts are Strings, so bumping one after a tap means Integer.parseInt, adding 1 and
     * converting back, for example "12" becomes "13".
     */
    private String likeCount;
    private String lookCount;
    private String collectCount;
    /**
     * isCollect and isLike are ints and read 0 when never set.
     */
    private int isCollect;
    private int isLike;

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getLookCount() {
        return lookCount;
    }

    public void setLookCount(String lookCount) {
        this.lookCount = lookCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
