package com.lorbera.micro.lesson.model;

/**
 * Result type of an ApiLesson call; its members come with the screens that read it.
 */
public class LessonConfigModel {
}
