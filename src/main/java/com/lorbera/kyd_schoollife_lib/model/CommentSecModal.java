/*
 * A reply from one named user to another, with its text. Every field has a setter, so a reply can
 * be created locally and added to a CommentModal's reply list.
 */
package com.lorbera.kyd_schoollife_lib.model;

/**
 * 二级评论（回复）
 */
public class CommentSecModal {

    private String fromName;
    private String toName;
    private String text;

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
