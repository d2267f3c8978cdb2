/*
 * Read-only holder of a task: title, description, three int flags, the knowledge points and four
 * attachment lists. All four attachment lists share the single FileBean shape and differ only in
 * their element type.
 */
package com.lorbera.micro.lesson.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A preview task (getPublishTaskInfo): text, attachments (file_path is an object name or a URL)
 * and the knowledge points a reply answers. ifSubmit 1: a reply is asked for; ifFinish 1: replied.
 */
public class TaskDetailsMoudel {
    private String title;
    private String description;
    private int ifSubmit;
    /**
     * ifClosed, like ifSubmit and ifFinish, is an int that reads 0 when absent.
     */
    private int ifClosed;
    private int ifFinish;
    /**
     * An ArrayList of a Parcelable type, so it can go straight into a Bundle with
     * putParcelableArrayList.
     */
    private ArrayList<PreviewTaskKnowledgeVOList> previewTaskKnowledgeVOList;
    private List<VideoListBean> videoList;
    private List<FileListBean> fileList;
    private List<ImageListBean> imageList;
    private List<VoiceListBean> voiceList;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIfSubmit() {
        return ifSubmit;
    }

    public int getIfClosed() {
        return ifClosed;
    }

    public int getIfFinish() {
        return ifFinish;
    }

    public ArrayList<PreviewTaskKnowledgeVOList> getPreviewTaskKnowledgeVOList() {
        return previewTaskKnowledgeVOList;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public List<VoiceListBean> getVoiceList() {
        return voiceList;
    }

    /**
     * Name and path shared by every attachment kind. A caller must tell an object name from a URL
     * before loading the path.
     */
    public static class FileBean {
        private String file_name;
        private String file_path;

        public String getFile_name() {
            return file_name;
        }

        public String getFile_path() {
            return file_path;
        }
    }

    /**
     * This empty subclass, like the three below, only keeps one list's entries typed apart from
     * the others.
     */
    public static class VideoListBean extends FileBean {
    }

    public static class FileListBean extends FileBean {
    }

    public static class ImageListBean extends FileBean {
    }

    public static class VoiceListBean extends FileBean {
    }
}
