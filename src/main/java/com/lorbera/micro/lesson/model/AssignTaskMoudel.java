/*
 * Holds one task row as received, with only getters, so the shown code never changes it once
 * filled. Its four attachment lists reuse TaskDetailsMoudel's nested bean types, so list and
 * detail share one attachment shape.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A preview task in the list; the attachment lists are counted, images shown.
 */
public class AssignTaskMoudel {
    private String id;
    private String title;
    private String subjectName;
    private String endDate;
    private String description;
    /**
     * The four if* flags are plain ints; an unset field reads as 0.
     */
    private int ifClosed;
    private int ifSubmit;
    private int ifFeedback;
    private int ifNew;
    /**
     * Each attachment list is typed by the matching TaskDetailsMoudel bean.
     */
    private List<TaskDetailsMoudel.VideoListBean> videoList;
    private List<TaskDetailsMoudel.ImageListBean> imageList;
    private List<TaskDetailsMoudel.VoiceListBean> voiceList;
    private List<TaskDetailsMoudel.FileListBean> fileList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }

    public int getIfClosed() {
        return ifClosed;
    }

    public int getIfSubmit() {
        return ifSubmit;
    }

    public int getIfFeedback() {
        return ifFeedback;
    }

    public int getIfNew() {
        return ifNew;
    }

    public List<TaskDetailsMoudel.VideoListBean> getVideoList() {
        return videoList;
    }

    public List<TaskDetailsMoudel.ImageListBean> getImageList() {
        return imageList;
    }

    public List<TaskDetailsMoudel.VoiceListBean> getVoiceList() {
        return voiceList;
    }

    public List<TaskDetailsMoudel.FileListBean> getFileList() {
        return fileList;
    }

}
