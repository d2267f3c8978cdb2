/*
 * One chapter row in the lesson directory, which the directory adapter shows as view type 1. It
 * carries the chapter's server fields plus two content objects, one for the preview and one for
 * the full lesson. parseVideoList merges their child videos into videoList, stamping each video
 * with this chapter's id, name and purchase flags. The object can be passed as a Parcelable, but
 * only the fields named in writeToParcel travel, and they are read back in the same order.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LessonDirChapterModel implements Parcelable, LessonDirItemType {

    private String catalogueId;
    private String chapterNumStr;
    private String id;
    /**
     * ifBuy and ifGrade are copied onto every child video by getVideoListByLessonDirContent, so
     * change them before calling parseVideoList if the videos should see the new values.
     */
    private Integer ifBuy;
    private Integer ifGrade;
    private LessonDirChapterContentModel microlectureContent;
    private LessonDirChapterContentModel microlecturePreviewContentVO;
    private String name;
    private Integer sort;

    /**
     * UI state only: whether the chapter row is opened. It is parceled as a single byte.
     */
    private boolean expanding;//是否展开
    /**
     * Built by parseVideoList rather than received from the server; it stays null until then or
     * until a setter call.
     */
    private List<LessonDirVideoModel> videoList;
    private LessonDirVideoModel currentVideo;

    private Integer isNew;
    private Integer ifOnline;

    private List<MicroInfoStatisticsModel> microInfoStatisticsVOList;

    public LessonDirChapterModel() {
    }

    public Integer getIfOnline() {  //当前微课是否上架
        return ifOnline;
    }

    public void setIfOnline(Integer ifOnline) {
        this.ifOnline = ifOnline;
    }

    private String chapterStatus;

    //目录两个子类有的字段
    public String getChapterStatus() {
        return chapterStatus;
    }

    public void setChapterStatus(String chapterStatus) {
        this.chapterStatus = chapterStatus;
    }

    //目录两个子类有的字段
    private String tryAndSeeInfo;

    public String getTryAndSeeInfo() {
        return tryAndSeeInfo;
    }

    public void setTryAndSeeInfo(String tryAndSeeInfo) {
        this.tryAndSeeInfo = tryAndSeeInfo;
    }

    /**
     * Held and parceled separately from LessonDirChapterContentModel.getKnowledgeList; nothing in
     * this class fills it from the content objects.
     */
    private List<String> knowledgeList;

    public List<String> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<String> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    // 目录和分章 两个数据源合并，统一处理；未设置时按 0 处理
    private Integer type;

    public Integer getType() {
        if (type == null) return 0;
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    /**
     * Values stored in type. A type that was never set reads as 0, the same as TYPE_SUBCHAPTER.
     * These values are unrelated to getViewType, which always returns 1.
     */
    public static final int TYPE_CHAPTER = 2;
    public static final int TYPE_SUBCHAPTER = 0; //章节
    public static final int TYPE_TOP = 1; //章

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side without the other shifts every later read. microlectureContent and
     * microlecturePreviewContentVO are not part of the stream, so after unparceling they are null
     * and parseVideoList would yield an empty list; the already merged videoList is carried
     * instead.
     */
    protected LessonDirChapterModel(Parcel in) {
        expanding = in.readByte() != 0;
        currentVideo = in.readParcelable(LessonDirVideoModel.class.getClassLoader());
        chapterNumStr = in.readString();
        chapterStatus = in.readString();
        tryAndSeeInfo = in.readString();
        knowledgeList = in.createStringArrayList();
        // Each nullable Integer is preceded by a presence byte: 0 means null and no int follows,
        // while any other value means an int follows.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        catalogueId = in.readString();
        id = in.readString();
        if (in.readByte() == 0) {
            ifBuy = null;
        } else {
            ifBuy = in.readInt();
        }
        if (in.readByte() == 0) {
            ifGrade = null;
        } else {
            ifGrade = in.readInt();
        }
        if (in.readByte() == 0) {
            isNew = null;
        } else {
            isNew = in.readInt();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            sort = null;
        } else {
            sort = in.readInt();
        }
        if (in.readByte() == 0) {
            ifOnline = null;
        } else {
            ifOnline = in.readInt();
        }
        // Both typed lists are rebuilt through their element types' CREATORs, matching the
        // writeTypedList calls in writeToParcel.
        videoList = in.createTypedArrayList(LessonDirVideoModel.CREATOR);
        microInfoStatisticsVOList = in.createTypedArrayList(MicroInfoStatisticsModel.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go as one byte, 1 for true and 0 for false; the constructor reads any non-zero
        // byte as true.
        dest.writeByte((byte) (expanding ? 1 : 0));
        dest.writeParcelable(currentVideo, flags);
        dest.writeString(chapterNumStr);
        dest.writeString(chapterStatus);
        dest.writeString(tryAndSeeInfo);
        dest.writeStringList(knowledgeList);
        // Example: a null type writes just byte 0; type 2 writes byte 1 and then int 2. The raw
        // field therefore stays null through parceling rather than becoming 0.
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        dest.writeString(catalogueId);
        dest.writeString(id);
        if (ifBuy == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ifBuy);
        }
        if (ifGrade == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ifGrade);
        }
        if (isNew == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isNew);
        }
        dest.writeString(name);
        if (sort == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sort);
        }
        if (ifOnline == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ifOnline);
        }
        dest.writeTypedList(videoList);
        dest.writeTypedList(microInfoStatisticsVOList);
    }


    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Needed by the Parcel APIs to rebuild single instances and arrays of this type.
     */
    public static final Creator<LessonDirChapterModel> CREATOR = new Creator<LessonDirChapterModel>() {
        @Override
        public LessonDirChapterModel createFromParcel(Parcel in) {
            return new LessonDirChapterModel(in);
        }

        @Override
        public LessonDirChapterModel[] newArray(int size) {
            return new LessonDirChapterModel[size];
        }
    };

    //getter setter
    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(Integer ifBuy) {
        this.ifBuy = ifBuy;
    }

    public Integer getIfGrade() {
        return ifGrade;
    }

    public void setIfGrade(Integer ifGrade) {
        this.ifGrade = ifGrade;
    }

    public LessonDirChapterContentModel getMicrolectureContent() {
        return microlectureContent;
    }

    public void setMicrolectureContent(LessonDirChapterContentModel microlectureContent) {
        this.microlectureContent = microlectureContent;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getChapterNumStr() {
        return chapterNumStr;
    }

    public void setChapterNumStr(String chapterNumStr) {
        this.chapterNumStr = chapterNumStr;
    }

    public LessonDirChapterContentModel getMicrolecturePreviewContentVO() {
        return microlecturePreviewContentVO;
    }

    public void setMicrolecturePreviewContentVO(LessonDirChapterContentModel microlecturePreviewContentVO) {
        this.microlecturePreviewContentVO = microlecturePreviewContentVO;
    }

    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }

    public List<LessonDirVideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<LessonDirVideoModel> videoList) {
        this.videoList = videoList;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public LessonDirVideoModel getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(LessonDirVideoModel currentVideo) {
        this.currentVideo = currentVideo;
    }

    public List<MicroInfoStatisticsModel> getMicroInfoStatisticsVOList() {
        return microInfoStatisticsVOList;
    }

    public void setMicroInfoStatisticsVOList(List<MicroInfoStatisticsModel> microInfoStatisticsVOList) {
        this.microInfoStatisticsVOList = microInfoStatisticsVOList;
    }

    /**
     * Always 1 whatever the type field holds, so the directory adapter inflates the section layout
     * for every chapter and casts its item to this class.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    //合并试看内容和真实内容，得到本章的视频列表
    public List<LessonDirVideoModel> getVideoListByLessonDirContent() {
        List<LessonDirVideoModel> videoModelList = new ArrayList<>();
        if (microlecturePreviewContentVO != null) {
            //解析试看内容
            List<LessonDirVideoModel> videoModels = microlecturePreviewContentVO.getMicrolectureContentPreviewChildList();

            if (videoModels != null && videoModels.size() > 0) {
                for (LessonDirVideoModel videoModel : videoModels) {
                    videoModel.setChapterId(id);
                    videoModel.setChaperName(name);
                    videoModel.setIfBuy(ifBuy);
                    videoModel.setIfGrade(ifGrade);
                    videoModel.setVideoNumber(videoModels.size() + "");
                    videoModel.setContentKnowledgeVOList(microlecturePreviewContentVO.getContentKnowledgeVOList());
                    videoModelList.add(videoModel);
                }
            }

        }

        //解析真实内容
        if (microlectureContent != null) {
            List<LessonDirVideoModel> videoModels = microlectureContent.getMicrolectureContentChildList();

            if (videoModels != null && videoModels.size() > 0) {
                for (LessonDirVideoModel videoModel : videoModels) {
                    videoModel.setChapterId(id);
                    videoModel.setChaperName(name);
                    videoModel.setIfBuy(ifBuy);
                    videoModel.setIfGrade(ifGrade);
                    videoModel.setVideoNumber(videoModels.size() + "");
                    videoModel.setContentKnowledgeVOList(microlectureContent.getContentKnowledgeVOList());
                    videoModelList.add(videoModel);
                }
            }

        }

        return videoModelList;
    }

    //解析本章下面的视频，
    public void parseVideoList() {
        this.videoList = getVideoListByLessonDirContent();
    }
}
