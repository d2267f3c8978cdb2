/*
 * Holds the filter options returned by ApiRepository.getResourceSearchCriteria and
 * ApiRepository.getStage. Each list is reached only through its getter and setter, and stays null
 * until it is set. The static strings give fixed code values for the senior-high stage, the
 * Chinese subject and senior-high electives, and they can be read without an instance.
 */
package com.lorbera.repository.model;

import com.lorbera.framework.model.DicModel;

import java.util.List;

/***
 * 课程条件model
 */
public class LessonConditionModel {
    public static String STAGE_HIGH = "HIGH";//高中
    public static String SUBJECT_CHINESE_CODE = "Chinese";//语文code
    public static String SENIOR_HIGH_SCHOOL_ELECTIVE_SUBJECTS_CODE = "Elective";//高中选修科目

    /**
     * Type entries use the framework DicModel and stages use LessonStageModel, while subjects,
     * versions, views and Chinese books all share RepositoryDicModel.
     */
    private List<DicModel> typeList;//资源类型列表
    private List<LessonStageModel> stageList;//学段
    private List<RepositoryDicModel> subjectList;//科目
    private List<RepositoryDicModel> versionList;//版本
    private List<RepositoryDicModel> viewList;
    private List<RepositoryDicModel> chineseBookList;//语文教材

    /**
     * Returns the stored list as is, so a caller that changes the list also changes the list held
     * by this model.
     */
    public List<DicModel> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<DicModel> typeList) {
        this.typeList = typeList;
    }

    public List<LessonStageModel> getStageList() {
        return stageList;
    }

    public void setStageList(List<LessonStageModel> stageList) {
        this.stageList = stageList;
    }

    public List<RepositoryDicModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<RepositoryDicModel> subjectList) {
        this.subjectList = subjectList;
    }

    public List<RepositoryDicModel> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<RepositoryDicModel> versionList) {
        this.versionList = versionList;
    }

    public List<RepositoryDicModel> getViewList() {
        return viewList;
    }

    public void setViewList(List<RepositoryDicModel> viewList) {
        this.viewList = viewList;
    }

    public List<RepositoryDicModel> getChineseBookList() {
        return chineseBookList;
    }

    public void setChineseBookList(List<RepositoryDicModel> chineseBookList) {
        this.chineseBookList = chineseBookList;
    }
}
