/*
 * One comment or reply as shown in comment lists. Only likeCount and ifLike have setters, so a
 * like toggle can be applied to the loaded object once the server confirms it. Every other field
 * stays exactly as it was loaded.
 */
package com.lorbera.news.model;

/**
 * 资讯评论；ifMine 为 1 时可删除，replyCount 是回复条数
 */
public class NewsCommentModel {

    private String id;
    private String userName;
    private String userImage;
    private String content;
    /**
     * When non-empty, the adapter puts a reply label naming this person in front of the content.
     */
    private String toName;
    private String createTime;
    private int likeCount;
    /**
     * Compared against 1 to mean liked; any other value is treated as not liked.
     */
    private int ifLike;
    private int ifMine;
    private int replyCount;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getContent() {
        return content;
    }

    public String getToName() {
        return toName;
    }

    public String getCreateTime() {
        return createTime;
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

    public int getIfMine() {
        return ifMine;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
