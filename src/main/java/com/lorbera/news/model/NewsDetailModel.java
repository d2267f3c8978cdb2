/*
 * Full article as loaded by the detail screen. The like and collect flags and the like count are
 * mutable, so the screen can flip them after a successful toggle call and then redraw from this
 * object.
 */
package com.lorbera.news.model;

/**
 * 资讯详情；content 是 HTML 正文，ifLike/ifCollect 为 1 表示已点赞/已收藏
 */
public class NewsDetailModel {

    private String title;
    private String content;
    private String source;
    private String publishTime;
    /**
     * Shown once in the source line followed by the read label, and never updated locally.
     */
    private int readCount;
    private int likeCount;
    private int ifLike;
    private int ifCollect;


    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIfLike() {
        return ifLike;
    }

    public void setIfLike(int ifLike) {
        this.ifLike = ifLike;
    }

    public int getIfCollect() {
        return ifCollect;
    }

    public void setIfCollect(int ifCollect) {
        this.ifCollect = ifCollect;
    }
}
