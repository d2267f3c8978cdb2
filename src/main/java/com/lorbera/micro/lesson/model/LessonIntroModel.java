/*
 * Holds the header data of a lesson's intro screen: counts, prices, grade values, teacher details,
 * purchase, package and membership flags, plus three nested objects for the student, the
 * try-and-see content and the learning record. getViewType returns the fixed code 3, unlike the 1
 * and 2 used by LessonDirVideoModel. Unlike that class, it is not Parcelable. Every member is a
 * plain field with a getter and setter, with no validation and no copying.
 */
package com.lorbera.micro.lesson.model;

import com.lorbera.micro.lesson.ui.fragment.LessonLearningModel;
import com.lorbera.micro.lesson.ui.fragment.LessonTryAndSeeModel;

public class LessonIntroModel implements LessonDirItemType{
    /**
     * Nested object, null until setMicroStudentVO is called; code that reads it should check for
     * null first.
     */
    private MicroStudentVO microStudentVO;

    /**
     * The count and time fields are Strings, so numeric use needs parsing, and a null or
     * non-numeric value fails at that parse.
     */
    private String commentNumber;//评价数
    private String studyTime;//经过时间
    private String noteNumber;//笔记数
    private String chapterNew;//最新的小节

    private String subjectId;//科目
    private String id;//课时id
    private String name;//课时名称
    private Integer structure;//课时的结构
    private String introduceText;//课时简介
    private String coverPicture;//封面图
    private String grade;//课时的状态
    private String teacherImage;//老师图片
    /**
     * The price fields are boxed Integers: unboxing a null, for example comparing
     * getChapterPrice() > 0, throws NullPointerException.
     */
    private Integer chapterPrice;//章节费用
    private Integer microOriginalPrice;//原价
    private Integer microPresentPrice;//现价
    private String subjectName;//科目名称
    private String gradeName;//学生的年级
    /**
     * All three grade fields are boxed and stay null when unset, so a sum such as goodGrade +
     * mediumGrade + negativeGrade throws if any one is missing.
     */
    private Integer goodGrade;//平均分
    private Integer mediumGrade;//平均分
    private Integer negativeGrade;//平均分



    private String introduceImage; //简介图片


    private String teacherId;//老师id
    private String teacherName;//老师名称
    private String teacherAchievement;//老师教学成果



    /**
     * Boxed flag compared against 1 and 2. Checking it with == against an int literal unboxes it
     * and throws on null, so a null check or equals is needed.
     */
    private Integer ifSerialize;   //是否是连续剧 2微课详情页   1自营 非連續劇




    /**
     * Typed as LessonTryAndSeeModel although the field and its accessors are named
     * microlectureSystemVO; the getter returns this same object, so changes through it show up
     * here.
     */
    private LessonTryAndSeeModel microlectureSystemVO;

    /**
     * Learning-record object, again shared by reference through its getter and setter.
     */
    private LessonLearningModel microlectureLearningRecordVO;

    /**
     * ifBuy, ifPackage and ifMicroVip are boxed 1/0 flags; a missing value is null rather than 0,
     * so null must be handled apart from "not bought".
     */
    private Integer ifBuy;//1. 已购买  0.未购买


    private Integer ifPackage;//1. 是套课  0.不是套课

    private Integer ifMicroVip;//1. 购买会员  0.未购买


    /**
     * Returns the literal 3 for every instance. Code switching on getViewType can then tell this
     * header item from the video items, which return 2 here and reserve 1.
     */
    @Override
    public int getViewType() {
        return 3;
    }

    /**
     * The accessors from here down only store or return the given reference; none checks for null
     * or copies the value.
     */
    public MicroStudentVO getMicroStudentVO() {
        return microStudentVO;
    }

    public void setMicroStudentVO(MicroStudentVO microStudentVO) {
        this.microStudentVO = microStudentVO;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(String noteNumber) {
        this.noteNumber = noteNumber;
    }

    public String getChapterNew() {
        return chapterNew;
    }

    public void setChapterNew(String chapterNew) {
        this.chapterNew = chapterNew;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStructure() {
        return structure;
    }

    public void setStructure(Integer structure) {
        this.structure = structure;
    }

    public String getIntroduceText() {
        return introduceText;
    }

    public void setIntroduceText(String introduceText) {
        this.introduceText = introduceText;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTeacherImage() {
        return teacherImage;
    }

    public void setTeacherImage(String teacherImage) {
        this.teacherImage = teacherImage;
    }

    public Integer getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(Integer chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public Integer getMicroOriginalPrice() {
        return microOriginalPrice;
    }

    public void setMicroOriginalPrice(Integer microOriginalPrice) {
        this.microOriginalPrice = microOriginalPrice;
    }

    public Integer getMicroPresentPrice() {
        return microPresentPrice;
    }

    public void setMicroPresentPrice(Integer microPresentPrice) {
        this.microPresentPrice = microPresentPrice;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public Integer getGoodGrade() {
        return goodGrade;
    }

    public void setGoodGrade(Integer goodGrade) {
        this.goodGrade = goodGrade;
    }

    public Integer getMediumGrade() {
        return mediumGrade;
    }

    public void setMediumGrade(Integer mediumGrade) {
        this.mediumGrade = mediumGrade;
    }

    public Integer getNegativeGrade() {
        return negativeGrade;
    }

    public void setNegativeGrade(Integer negativeGrade) {
        this.negativeGrade = negativeGrade;
    }

    public String getIntroduceImage() {
        return introduceImage;
    }

    public void setIntroduceImage(String introduceImage) {
        this.introduceImage = introduceImage;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherAchievement() {
        return teacherAchievement;
    }

    public void setTeacherAchievement(String teacherAchievement) {
        this.teacherAchievement = teacherAchievement;
    }

    public Integer getIfSerialize() {
        return ifSerialize;
    }

    public void setIfSerialize(Integer ifSerialize) {
        this.ifSerialize = ifSerialize;
    }

    public LessonTryAndSeeModel getMicrolectureSystemVO() {
        return microlectureSystemVO;
    }

    public void setMicrolectureSystemVO(LessonTryAndSeeModel microlectureSystemVO) {
        this.microlectureSystemVO = microlectureSystemVO;
    }

    public LessonLearningModel getMicrolectureLearningRecordVO() {
        return microlectureLearningRecordVO;
    }

    public void setMicrolectureLearningRecordVO(LessonLearningModel microlectureLearningRecordVO) {
        this.microlectureLearningRecordVO = microlectureLearningRecordVO;
    }

    public Integer getIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(Integer ifBuy) {
        this.ifBuy = ifBuy;
    }

    public Integer getIfPackage() {
        return ifPackage;
    }

    public void setIfPackage(Integer ifPackage) {
        this.ifPackage = ifPackage;
    }

    public Integer getIfMicroVip() {
        return ifMicroVip;
    }

    public void setIfMicroVip(Integer ifMicroVip) {
        this.ifMicroVip = ifMicroVip;
    }
}
