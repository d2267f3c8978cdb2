/*
 * One filter option with id, sid, code and name; the selected flag drives the highlight colour in
 * RepositoryHomeDicAdapter and RepositoryHomeSubjectAdapter.
 */
package com.lorbera.repository.model;

/**
 * 筛选条件项（年级、科目、版本等）
 */
public class RepositoryDicModel {

    private String id;
    private String sid;
    private String code;
    private String name;
    /**
     * Changed only through setSelected; those adapters read it on every bind.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
