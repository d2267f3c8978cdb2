package com.lorbera.micro.lesson.model;

/**
 * A note on a lesson video (getMicroNoteList); expand is the list row's open state on the client.
 */
public class LessonNoteModel {
    private String id;
    private String title;
    private String content;
    private String createdOn;
    private boolean expand;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
