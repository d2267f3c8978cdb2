/*
 * The read-only result of adding a first-level comment, carrying userName, commentId and
 * firstUserId as received.
 */
package com.lorbera.kyd_schoollife_lib.model;

/**
 * 新增一级评论的结果
 */
public class FirstComment {

    private String userName;
    private String commentId;
    private String firstUserId;

    public String getUserName() {
        return userName;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getFirstUserId() {
        return firstUserId;
    }
}
