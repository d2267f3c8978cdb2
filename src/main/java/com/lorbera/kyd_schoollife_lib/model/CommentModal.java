/*
 * A first-level comment: its id, author id and name, text, and a list of second-level replies.
 * Every field has a setter, so a comment can be built or changed locally as well as parsed.
 */
package com.lorbera.kyd_schoollife_lib.model;

import java.util.ArrayList;

/**
 * 一级评论及其回复
 */
public class CommentModal {

    private String id;
    private String userId;
    private String firstName;
    private String text;
    /**
     * This is null unless it is set or parsed; no empty list is created here.
     */
    private ArrayList<CommentSecModal> commentSecondList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<CommentSecModal> getCommentSecondList() {
        return commentSecondList;
    }

    public void setCommentSecondList(ArrayList<CommentSecModal> commentSecondList) {
        this.commentSecondList = commentSecondList;
    }
}
