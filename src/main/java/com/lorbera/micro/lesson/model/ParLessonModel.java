/*
 * Mutable record for one lesson card: id and name, term, grade, subject and version names, cover,
 * teacher details, buy flag and price. Every field is a String and is read through getters. The
 * rating field grade and the separate gradeName are different fields.
 */
package com.lorbera.micro.lesson.model;

/**
 * A lesson in a list; grade is the average rating as text ("4.5").
 */
public class ParLessonModel {
    private String id;
    private String name;
    /**
     * lastLearn and chapterNew are free text, and no format is enforced here.
     */
    private String lastLearn;
    private String chapterNew;
    private String termName;
    private String gradeName;
    private String subjectName;
    /**
     * The rating is kept as text. Float.parseFloat("4.5") gives 4.5f, but null throws
     * NullPointerException and "" throws NumberFormatException, so check the value before parsing
     * it.
     */
    private String grade;
    private String coverPicture;
    /**
     * ifBuy is a String, not an int, so a buy check must compare text with equals.
     */
    private String ifBuy;
    /**
     * The price is text shown as given; no rounding or currency symbol is applied here.
     */
    private String microPresentPrice;
    private String teacherImageUrl;
    private String teacherId;
    private String teacherName;
    private String teacherAchievement;
    private String versionName;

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

    public String getLastLearn() {
        return lastLearn;
    }

    public void setLastLearn(String lastLearn) {
        this.lastLearn = lastLearn;
    }

    public String getChapterNew() {
        return chapterNew;
    }

    public void setChapterNew(String chapterNew) {
        this.chapterNew = chapterNew;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getIfBuy() {
        return ifBuy;
    }

    public void setIfBuy(String ifBuy) {
        this.ifBuy = ifBuy;
    }

    public String getMicroPresentPrice() {
        return microPresentPrice;
    }

    public void setMicroPresentPrice(String microPresentPrice) {
        this.microPresentPrice = microPresentPrice;
    }

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public void setTeacherImageUrl(String teacherImageUrl) {
        this.teacherImageUrl = teacherImageUrl;
    }

    public String getTeacherId() {
        return teacherId;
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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
