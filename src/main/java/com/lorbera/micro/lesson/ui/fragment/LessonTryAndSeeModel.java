/*
 * Holds two trial lengths in minutes as Integer, so either one can be null when unset and must be
 * checked before unboxing.
 */
package com.lorbera.micro.lesson.ui.fragment;

/**
 * Trial minutes of a lesson's videos.
 */
public class LessonTryAndSeeModel {
    private Integer singleMinue;
    private Integer routineMinue;

    public Integer getSingleMinue() {
        return singleMinue;
    }

    public void setSingleMinue(Integer singleMinue) {
        this.singleMinue = singleMinue;
    }

    public Integer getRoutineMinue() {
        return routineMinue;
    }

    public void setRoutineMinue(Integer routineMinue) {
        this.routineMinue = routineMinue;
    }
}
