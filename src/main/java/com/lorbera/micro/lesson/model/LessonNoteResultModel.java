package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A page of notes (getMicroNoteList).
 */
public class LessonNoteResultModel {
    private List<LessonNoteModel> datas;

    public List<LessonNoteModel> getDatas() {
        return datas;
    }
}
