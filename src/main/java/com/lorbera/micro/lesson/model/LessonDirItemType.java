package com.lorbera.micro.lesson.model;

/**
 * A row of the catalogue lists: 0 unit, 1 chapter, 2 video, 3 intro, 4 title, 5 empty.
 */
public interface LessonDirItemType {
    int getViewType();
}
