/*
 * A unit of the catalogue with its chapter list, shown as a row of view type 0.
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A unit of a lesson's catalogue and its chapters.
 */
public class LessonDirUnitModel implements LessonDirItemType {
    private String id;
    private String name;
    /**
     * The unit's chapters, of type LessonDirChapterModel.
     */
    private List<LessonDirChapterModel> list;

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

    public List<LessonDirChapterModel> getList() {
        return list;
    }

    public void setList(List<LessonDirChapterModel> list) {
        this.list = list;
    }

    /**
     * View type 0 is the unit row in the catalogue list.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
