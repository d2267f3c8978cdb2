/*
 * Holds one resume point for a lesson: chapter id and name, content id, video address and a time.
 * All of these are reference types, so an unset field is null rather than zero or empty.
 */
package com.lorbera.micro.lesson.ui.fragment;

/**
 * Where the pupil stopped learning a lesson.
 */
public class LessonLearningModel {
    private String chapterId;
    /**
     * Boxed Long, so callers must check for null before unboxing or comparing it as a number.
     */
    private Long time;
    private String chapterName;
    private String contentId;
    private String videoUrl;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
