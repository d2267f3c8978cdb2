/*
 * Item for article lists. Counts are boxed Integers, so a missing value stays null, and the list
 * adapter renders null as 0.
 */
package com.lorbera.news.model;

/**
 * 校园资讯列表项
 */
public class NewsModel {

    private String id;
    private String title;
    private String imageUrl;
    private String source;
    private String publishTime;
    private Integer readCount;
    private Integer likeCount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSource() {
        return source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    /**
     * The only setter, so a list row's like count can be adjusted in place without reloading the
     * list.
     */
    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }
}
