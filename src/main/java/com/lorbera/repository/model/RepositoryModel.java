/*
 * One resource as read from JSON, with its text, attachments, image and video URLs and publisher
 * details. Only collectionState and check can change after loading. type selects the list icon
 * through RepositoryUploadAdapter.typeIcon.
 */
package com.lorbera.repository.model;

import java.util.List;

/**
 * 资源。type：1 pdf，2 word，3 ppt，4 excel，6 视频；collectionState：1 已收藏，2 未收藏；line_state 为 1 时可收藏、分享
 */
public class RepositoryModel {

    private String id;
    private String name;
    private String context;
    private List<RepositoryFileModel> fileList;
    private List<String> imageURLs;
    /**
     * line_state and collectionState are boxed Integers and are null when absent, so compare with
     * equals or check for null before unboxing.
     */
    private Integer line_state;
    private Integer collectionState;
    private String publishTime;
    private String publishUserName;
    private String publishUserSchool;
    /**
     * A primitive int, so a missing value reads as 0, which typeIcon shows as a generic file.
     */
    private int type;
    private String videoURL;
    private String videoImageURL;
    /**
     * transient keeps Gson from reading or writing it, so it always starts false; it backs the
     * checkbox in RepositoryUploadAdapter's edit mode.
     */
    private transient boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContext() {
        return context;
    }

    public List<RepositoryFileModel> getFileList() {
        return fileList;
    }

    public List<String> getImageURLs() {
        return imageURLs;
    }

    public Integer getLine_state() {
        return line_state;
    }

    public Integer getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(Integer collectionState) {
        this.collectionState = collectionState;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public String getPublishUserSchool() {
        return publishUserSchool;
    }

    public int getType() {
        return type;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getVideoImageURL() {
        return videoImageURL;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
