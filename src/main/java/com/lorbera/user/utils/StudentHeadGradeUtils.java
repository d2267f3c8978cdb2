package com.lorbera.user.utils;

import androidx.annotation.DrawableRes;

import com.lorbera.user.R;

/**
 * The rank badge shown beside a student's head or name.
 */
public class StudentHeadGradeUtils {

    /**
     * A badge for a rank level above 0; nothing (transparent) for no rank.
     */
    @DrawableRes
    public static int getStateDrawable(Integer rankLevel) {
        if (rankLevel == null || rankLevel <= 0) {
            return android.R.color.transparent;
        }
        return R.drawable.user_student_grade;
    }
}
