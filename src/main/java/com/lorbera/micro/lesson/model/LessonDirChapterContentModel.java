/*
 * Holds one chapter's content as returned for the lesson directory: ids, a video link, child video
 * lists for the full and the preview content, task knowledge points and courseware files. Besides
 * plain accessors, it turns two knowledge strings into one list. getKnowledgeList splits
 * knowledgeContent and then knowledgePointsStr on the "||" separator through getKnowledge, and
 * joins the pieces in that order.
 */
package com.lorbera.micro.lesson.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonDirChapterContentModel {

    private String chapterId;
    private String id;
    private String knowledgeContent;
    private String knowledgePoints;
    private String knowledgePointsStr;
    private String microlectureId;
    private Long time;
    private String videoUrl;// 视频链接
    /**
     * LessonDirChapterModel reads this list only from its full-content object, and the preview
     * list below only from its preview-content object.
     */
    private List<LessonDirVideoModel> microlectureContentChildList; //目录里面有的微课内容

    private List<LessonDirVideoModel> microlectureContentPreviewChildList;//试看微课

    private List<PreviewTaskKnowledgeVOList> contentKnowledgeVOList;//任务页面的知识点

    private List<LessonCoursewareModel> fileList;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public List<LessonCoursewareModel> getFileList() {
        return fileList;
    }

    public void setFileList(List<LessonCoursewareModel> fileList) {
        this.fileList = fileList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKnowledgeContent() {
        return knowledgeContent;
    }

    public void setKnowledgeContent(String knowledgeContent) {
        this.knowledgeContent = knowledgeContent;
    }

    public String getKnowledgePoints() {
        return knowledgePoints;
    }

    public void setKnowledgePoints(String knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    public String getKnowledgePointsStr() {
        return knowledgePointsStr;
    }

    public void setKnowledgePointsStr(String knowledgePointsStr) {
        this.knowledgePointsStr = knowledgePointsStr;
    }

    public String getMicrolectureId() {
        return microlectureId;
    }

    public void setMicrolectureId(String microlectureId) {
        this.microlectureId = microlectureId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public List<LessonDirVideoModel> getMicrolectureContentChildList() {
        return microlectureContentChildList;
    }

    public void setMicrolectureContentChildList(List<LessonDirVideoModel> microlectureContentChildList) {
        this.microlectureContentChildList = microlectureContentChildList;
    }

    public List<LessonDirVideoModel> getMicrolectureContentPreviewChildList() {
        return microlectureContentPreviewChildList;
    }

    public void setMicrolectureContentPreviewChildList(List<LessonDirVideoModel> microlectureContentPreviewChildList) {
        this.microlectureContentPreviewChildList = microlectureContentPreviewChildList;
    }

    public List<PreviewTaskKnowledgeVOList> getContentKnowledgeVOList() {
        return contentKnowledgeVOList;
    }

    public void setContentKnowledgeVOList(List<PreviewTaskKnowledgeVOList> contentKnowledgeVOList) {
        this.contentKnowledgeVOList = contentKnowledgeVOList;
    }


    /**
     * Returns null only when both strings are empty; otherwise it returns a new list with the
     * content pieces first. Example: knowledgeContent "a||b" and knowledgePointsStr "c" give [a,
     * b, c]; a null knowledgeContent with knowledgePointsStr "c" gives [c].
     */
    public List<String> getKnowledgeList() {
        if (TextUtils.isEmpty(knowledgeContent) && TextUtils.isEmpty(knowledgePointsStr)) {
            return null;
        }
        List<String> knowledgeContentStrList = new ArrayList<>();
        List<String> contentKnowledge = getKnowledge(knowledgeContent);
        // getKnowledge yields null for an empty input, so each part is checked before it is added.
        if (contentKnowledge != null && contentKnowledge.size() > 0) {
            knowledgeContentStrList.addAll(contentKnowledge);
        }

        List<String> pointsKnowledge = getKnowledge(knowledgePointsStr);
        if (pointsKnowledge != null && pointsKnowledge.size() > 0) {
            knowledgeContentStrList.addAll(pointsKnowledge);
        }
        return knowledgeContentStrList;
    }

    /**
     * Splits on the two-character "||" only; a single "|" stays inside a piece, so "a|b" comes
     * back as one item.
     */
    private List<String> getKnowledge(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        // Without the separator the whole string is one item, even if it holds only spaces.
        if (!string.contains("||")) {
            strings.add(string);
        } else {
            // The regex escapes both pipes. String.split drops trailing empty pieces, so "a||"
            // gives [a] and "||" alone gives an empty list.
            String[] split = string.split("\\|\\|");
            for (String item : split) {
                // Empty pieces from leading or doubled separators are skipped: "||a||||b" gives
                // [a, b].
                if (!TextUtils.isEmpty(item)) {
                    strings.add(item);
                }
            }
        }
        return strings;
    }
}
