package com.lorbera.micro.lesson.model;

/**
 * One of the top three answerers a teacher ranked when remarking on a question.
 */
public class RankStudentVO {
    private int rank;
    private String studentName;
    private String studentImage;

    public int getRank() {
        return rank;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImage() {
        return studentImage;
    }
}
