/*
 * Read-only holder of one answer: author id, name, image and rank, position, text, images, a voice
 * clip with its time text, the creation time, and a nested list of QuestionSecondModal replies.
 */
package com.lorbera.micro.lesson.model;

import java.util.ArrayList;

/**
 * An answer to a question (first-level comment) with its replies.
 */
public class QuestionFirstModal {
    private String id;
    private String userId;
    private String firstName;
    private String firstNameImage;
    /**
     * A boxed Integer that may be null, and unboxing a null throws NullPointerException.
     */
    private Integer rankLevel;
    private String position;
    private String text;
    private String images;
    private String voice;
    /**
     * The voice duration is text, so any timing arithmetic needs parsing first.
     */
    private String voiceTime;
    private String createdOn;
    /**
     * Replies to this answer. The list may be null, so check it before iterating.
     */
    private ArrayList<QuestionSecondModal> commentSecondList;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstNameImage() {
        return firstNameImage;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public String getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public String getImages() {
        return images;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public ArrayList<QuestionSecondModal> getCommentSecondList() {
        return commentSecondList;
    }

}
