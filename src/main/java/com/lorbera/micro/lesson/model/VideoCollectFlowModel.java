/*
 * Holds a list of collected videos. Each Datas entry names the lesson, catalogue, chapter and
 * video with their ids, cover and teacher. Unlike the other page types here, it carries no total.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A page of the videos the pupil collected.
 */
public class VideoCollectFlowModel {
    /**
     * May be null when nothing was set, so check it before iterating.
     */
    private List<Datas> datas;

    public List<Datas> getDatas() {
        return datas;
    }

    public static class Datas {
        private String microId;
        private String microName;
        private String catalogueName;
        private String chapterId;
        private String chapterName;
        private String contentChildId;
        private String videoName;
        private String coverPicture;
        private String teacherName;
        /**
         * fromType is an int that reads 0 when absent, and this class does not interpret its
         * values.
         */
        private int fromType;

        public String getMicroId() {
            return microId;
        }

        public String getMicroName() {
            return microName;
        }

        public String getCatalogueName() {
            return catalogueName;
        }

        public String getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public String getContentChildId() {
            return contentChildId;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getCoverPicture() {
            return coverPicture;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public int getFromType() {
            return fromType;
        }
    }
}
