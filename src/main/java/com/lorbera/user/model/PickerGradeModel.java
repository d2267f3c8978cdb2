/*
 * Turns grade entries into the two parallel lists that a two-column grade and class picker needs.
 */
package com.lorbera.user.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级班级选择器的数据：年级名及其班级名
 */
public class PickerGradeModel {

    public String gradeName;
    public ArrayList<String> clazzList;

    /**
     * Keeps list order, so index i here matches index i in getAllClazzList; a null list throws.
     */
    public static List<String> getGradeList(List<PickerGradeModel> list) {
        List<String> gradeList = new ArrayList<>();
        for (PickerGradeModel model : list) {
            gradeList.add(model.gradeName);
        }
        return gradeList;
    }

    /**
     * Adds each clazzList itself rather than a copy, so editing the result changes the models, and
     * null class lists pass through.
     */
    public static List<List<String>> getAllClazzList(List<PickerGradeModel> list) {
        List<List<String>> allClazzList = new ArrayList<>();
        for (PickerGradeModel model : list) {
            allClazzList.add(model.clazzList);
        }
        return allClazzList;
    }
}
