/*
 * Read-only holder of one question: asker name, image and rank, creation time, chapter, text and
 * images, like and attention flags, close and remark fields, and the list of answers. It exposes
 * getters only.
 */
package com.lorbera.micro.lesson.model;

import java.util.ArrayList;

/**
 * A question with its answers (getDynamicMicroInfo). ifMine 1: the current pupil asked it.
 */
public class QuestionDetailModel {
    private String id;
    private String studentName;
    private String studentImage;
    /**
     * This is a boxed Integer, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer rankLevel;
    private String createdOn;
    private String chapterName;
    private String text;
    private String images;
    private int likeNumber;
    private int ifLike;
    private int ifAttention;
    /**
     * if_close and if_remarkOn are Strings while the other flags are ints, so these two must be
     * compared with equals rather than ==.
     */
    private String if_close;
    private int ifMine;
    private int answerPeopleNumber;
    private String if_remarkOn;
    private String remarkOnId;
    private String remarkOnContent;
    /**
     * The remark grade is a primitive float, so it reads 0.0 when absent.
     */
    private float remarkOnGrade;
    /**
     * First-level answers, each carrying its own replies in commentSecondList. The list may be
     * null, so check it before iterating.
     */
    private ArrayList<QuestionFirstModal> commentFirstList;

    public String getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getText() {
        return text;
    }

    public String getImages() {
        return images;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public int getIfLike() {
        return ifLike;
    }

    public int getIfAttention() {
        return ifAttention;
    }

    public String getIf_close() {
        return if_close;
    }

    public int getIfMine() {
        return ifMine;
    }

    public int getAnswerPeopleNumber() {
        return answerPeopleNumber;
    }

    public String getIf_remarkOn() {
        return if_remarkOn;
    }

    public String getRemarkOnId() {
        return remarkOnId;
    }

    public String getRemarkOnContent() {
        return remarkOnContent;
    }

    public float getRemarkOnGrade() {
        return remarkOnGrade;
    }

    public ArrayList<QuestionFirstModal> getCommentFirstList() {
        return commentFirstList;
    }

}
