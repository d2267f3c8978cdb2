/*
 * Plain public indexes recording which stage, grade, book type, version, scope and subject entry
 * is chosen; every one starts at 0.
 */
package com.lorbera.repository.model;

/**
 * 优秀课程筛选条件的位置缓存
 */
public class RepositoryConditionsCacheModel {
    public int currentStageIndex;
    public int currentGradeIndex;
    public int currentBookTypeIndex;
    public int currentVersionIndex;
    public int currentScopeIndex;
    public int currentSubjectIndex;
}
