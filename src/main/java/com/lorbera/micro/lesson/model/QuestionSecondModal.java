/*
 * Read-only holder of one reply: sender id and name, target name, a teacher flag, position, text,
 * images, and a voice clip with its duration text.
 */
package com.lorbera.micro.lesson.model;

/**
 * A reply to an answer (second-level comment).
 */
public class QuestionSecondModal {
    private String id;
    private String fromId;
    private String fromName;
    private String toName;
    /**
     * A primitive boolean, so a reply without this field reads as not coming from a teacher.
     */
    private boolean teacher;
    private String position;
    private String text;
    private String images;
    private String voice;
    private String voiceTime;

    public String getId() {
        return id;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }

    public boolean isTeacher() {
        return teacher;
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

}
