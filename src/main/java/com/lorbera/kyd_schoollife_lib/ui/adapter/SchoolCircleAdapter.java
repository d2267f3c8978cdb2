/*
 * A list adapter that inherits all of ExcellentHomeworkAdapter's rows and callbacks unchanged.
 */
package com.lorbera.kyd_schoollife_lib.ui.adapter;

import android.content.Context;

/**
 * 班级圈动态列表：与优秀作业同样的动态（CircleDetailModel）、同样的行和点击回调。
 */
public class SchoolCircleAdapter extends ExcellentHomeworkAdapter {

    public SchoolCircleAdapter(Context context) {
        super(context);
    }
}
