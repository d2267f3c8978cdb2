package com.lorbera.micro.lesson.model;

/**
 * The title row of the lesson detail list.
 */
public class FirstMoudel implements LessonDirItemType {
    private String titleName;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public int getViewType() {
        return 4;
    }
}
