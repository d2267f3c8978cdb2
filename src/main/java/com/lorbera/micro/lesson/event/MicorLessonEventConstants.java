/*
 * Integer codes that tag micro-lesson events; other code tells events apart only by these values,
 * so each must stay distinct from the others.
 */
package com.lorbera.micro.lesson.event;

public class MicorLessonEventConstants {

    public static final int EVENTCODE_MICRO_LESSON_FINISH = 200; //关闭主页面事件

    public static final int EVENTCODE_MICRO_LESSON_TERM = 300;

    public static final int EVENTCODE_MICRO_LESSON_SUBJECT = 400;

    public static final int EVENTCODE_MICRO_LESSON_SUBJECT_TASK = 500; //微课 - 任务更新

    public static final int EVENTCODE_MICRO_LESSON_HAS_NEW_TASK = 501; //微课 - 任务更新

    /**
     * Value 900 is listed among the task codes but numerically falls between 800 and the 901
     * list-update code, so check both neighbours when adding a code.
     */
    public static final int EVENTCODE_MICRO_LESSON_SUBJECT_MINE = 900; //微课 - 我是否关闭了一个科目、点开了另外一个科目

    public static final int EVENTCODE_MICRO_LESSON_ISHISTORY = 600; //是否是 去看历史课

    public static final int EVENTCODE_MICRO_LESSON_TASK = 700; //任务页，监听子类回调

    public static final int EVENTCODE_MICRO_LESSON_UPTASK = 800; //任务页，监听是否有未完成任务

    public static final int EVENTCODE_MICRO_LESSON_DETAIL = 901; //微课列表更新

    public static final int EVENTCODE_MICRO_LESSON_COLLECT = 999; //刷新微课是否收藏
}
