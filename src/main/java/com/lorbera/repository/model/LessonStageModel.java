/*
 * A stage with id and name, its grades as RepositoryDicModel items, and a selected flag; only name
 * and selected have setters, and nothing here keeps selection unique across stages.
 */
package com.lorbera.repository.model;

import java.util.List;

/**
 * 学段及其年级
 */
public class LessonStageModel {

    private String id;
    private String name;
    private List<RepositoryDicModel> gradeList;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RepositoryDicModel> getGradeList() {
        return gradeList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
