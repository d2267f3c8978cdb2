/*
 * Holds one video entry of a lesson directory list: its section, video metadata, purchase and
 * grading flags, a play-state flag and a list of knowledge entries. Every instance reports
 * TYPE_PREPARE as its list view type. It is Parcelable, so writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LessonDirVideoModel implements Parcelable,LessonDirItemType{
    /**
     * View-type codes: TYPE_FORMAL is 1 and TYPE_PREPARE is 2. Only TYPE_PREPARE is returned by
     * getViewType in this class.
     */
    public static final int TYPE_FORMAL = 1;
    public static final int TYPE_PREPARE = 2;

    private String chapterId;//小节id
    private String chaperName;//小节名称

    /**
     * UI state for whether this item is the one playing; it goes into the Parcel as a single byte.
     */
    private boolean playing;
    private String id;//视频id
    private String contentId;
    private String name;//视频名称
    private String videoImage;//视频封面
    private Long videoTime;//视频时间
    private String videoUrl;//视频链接
    private String videoNumber;//视频条数
    /**
     * Parceled with writeTypedList, so each element must be rebuilt through
     * PreviewTaskKnowledgeVOList.CREATOR on the reading side.
     */
    private List<PreviewTaskKnowledgeVOList> contentKnowledgeVOList;



    private Integer ifGrade;//是否评分
    private Integer ifBuy;//是否购买
    private Integer videoListId;//视频列表id1-60条视频 2-60之后视频
    private String order;//根据时间排序

    /**
     * Returns TYPE_PREPARE (2) for every instance, whatever its fields hold, so a list switching
     * on view type treats all of these items alike.
     */
    @Override
    public int getViewType() {
        return TYPE_PREPARE;
    }

    public String getChaperName() {
        return chaperName;
    }

    public void setChaperName(String chaperName) {
        this.chaperName = chaperName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getIfGrade() {
        return ifGrade;
    }

    public void setIfGrade(Integer ifGrade) {
        this.ifGrade = ifGrade;
    }

    public Integer getIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(Integer ifBuy) {
        this.ifBuy = ifBuy;
    }

    public Integer getVideoListId() {
        return videoListId;
    }

    public void setVideoListId(Integer videoListId) {
        this.videoListId = videoListId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * No-arg constructor: the String, Integer, Long and List fields start null and playing starts
     * false until setters fill them.
     */
    public LessonDirVideoModel() {
    }

    public List<PreviewTaskKnowledgeVOList> getContentKnowledgeVOList() {
        return contentKnowledgeVOList;
    }

    public void setContentKnowledgeVOList(List<PreviewTaskKnowledgeVOList> contentKnowledgeVOList) {
        this.contentKnowledgeVOList = contentKnowledgeVOList;
    }

    public String getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(String videoNumber) {
        this.videoNumber = videoNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public Long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(Long videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is the contract: the constructor below reads chapterId, chaperName, playing, ifBuy,
     * ifGrade and so on in exactly this sequence. A field added or moved in only one of the two
     * places shifts every later read. writeValue tags boxed Integer and Long values, so a null is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chapterId);
        dest.writeString(this.chaperName);
        // true is written as byte 1 and false as byte 0; the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
        dest.writeValue(this.ifBuy);
        dest.writeValue(this.ifGrade);
        dest.writeValue(this.videoListId);
        dest.writeString(this.id);
        dest.writeString(this.order);
        dest.writeString(this.contentId);
        dest.writeString(this.name);
        dest.writeString(this.videoImage);
        dest.writeValue(this.videoTime);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoNumber);
        // A null list is written as length -1, and createTypedArrayList then returns null rather
        // than an empty list.
        dest.writeTypedList(this.contentKnowledgeVOList);
    }

    protected LessonDirVideoModel(Parcel in) {
        this.chapterId = in.readString();
        this.chaperName = in.readString();
        this.playing = in.readByte() != 0;
        // readValue returns the boxed value or null, so the cast keeps ifBuy null when it was null
        // before writing.
        this.ifBuy = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ifGrade = (Integer) in.readValue(Integer.class.getClassLoader());
        this.videoListId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readString();
        this.order = in.readString();
        this.contentId = in.readString();
        this.name = in.readString();
        this.videoImage = in.readString();
        this.videoTime = (Long) in.readValue(Long.class.getClassLoader());
        this.videoUrl = in.readString();
        this.videoNumber = in.readString();
        this.contentKnowledgeVOList = in.createTypedArrayList(PreviewTaskKnowledgeVOList.CREATOR);
    }

    /**
     * Required by the Parcelable framework to rebuild instances; newArray returns an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<LessonDirVideoModel> CREATOR = new Parcelable.Creator<LessonDirVideoModel>() {
        @Override
        public LessonDirVideoModel createFromParcel(Parcel source) {
            return new LessonDirVideoModel(source);
        }

        @Override
        public LessonDirVideoModel[] newArray(int size) {
            return new LessonDirVideoModel[size];
        }
    };
}
