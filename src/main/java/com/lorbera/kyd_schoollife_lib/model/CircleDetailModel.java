/*
 * Describes one class-circle post: author and student display fields, its images or video file,
 * like and collect state with counts, and first-level comments with their replies. Only the
 * collect and like fields have setters, so a screen can update those in place after a toggle
 * without reloading the post. All other fields are read as received.
 */
package com.lorbera.kyd_schoollife_lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈/优秀作业的一条动态。type：2 班级活动，4 资料（均可查看详情）；ifLike/ifCollected 为 "1" 表示已点赞/已收藏
 */
public class CircleDetailModel {

    private String id;
    private String type;
    private String text;
    private String teacherName;
    private String studentImage;
    private String studentName;
    /**
     * It is Integer rather than int, so an absent value stays null instead of becoming 0.
     */
    private Integer rankLevel;
    private String createdOn;
    /**
     * No default list is created, so this stays null unless the parsed data supplies one. The same
     * holds for file and commentFirstList.
     */
    private ArrayList<String> imageList;
    private FileModel file;
    private String ifCollected;
    private int collectedCount;
    private String ifLike;
    private int likeCount;
    private List<CommentModal> commentFirstList;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public String getStudentName() {
        return studentName;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public FileModel getFile() {
        return file;
    }

    public String getIfCollected() {
        return ifCollected;
    }

    public void setIfCollected(String ifCollected) {
        this.ifCollected = ifCollected;
    }

    public int getCollectedCount() {
        return collectedCount;
    }

    public void setCollectedCount(int collectedCount) {
        this.collectedCount = collectedCount;
    }

    public String getIfLike() {
        return ifLike;
    }

    public void setIfLike(String ifLike) {
        this.ifLike = ifLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public List<CommentModal> getCommentFirstList() {
        return commentFirstList;
    }

    /**
     * 动态里的视频
     */
    public static class FileModel {
        private String file_path;
        private String file_name;
        /**
         * Width and height are ints that default to 0 when not supplied. Any ratio computed from
         * them has to allow for a 0 divisor.
         */
        private int file_width;
        private int file_height;

        public String getFile_path() {
            return file_path;
        }

        public String getFile_name() {
            return file_name;
        }

        public int getFile_width() {
            return file_width;
        }

        public int getFile_height() {
            return file_height;
        }
    }
}
