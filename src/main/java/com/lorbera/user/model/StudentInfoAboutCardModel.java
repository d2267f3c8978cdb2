package com.lorbera.user.model;

/**
 * 卡号对应的学生信息
 * (Named by ApiUser; its fields come with the screens that read them.)
 */
public class StudentInfoAboutCardModel {
}
