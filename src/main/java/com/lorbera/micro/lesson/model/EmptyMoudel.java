package com.lorbera.micro.lesson.model;

/**
 * The row shown in the lesson detail list when the catalogue is empty.
 */
public class EmptyMoudel implements LessonDirItemType {
    @Override
    public int getViewType() {
        return 5;
    }
}
