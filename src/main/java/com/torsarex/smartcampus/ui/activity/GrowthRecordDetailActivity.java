/*
 * Shows the current child's growth record header under the title 成长记录. It reads the current
 * student from stored preferences once, in initViewsAndEvents. It then fills the name, the school
 * and class, the rank and the head image. With no student selected, the views keep whatever the
 * layout defines.
 */
package com.torsarex.smartcampus.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.torsarex.smartcampus.parent.R;

/**
 * 成长记录：当前孩子的成长档案（首页菜单 growthRecord、消息 type_growth）
 */
public class GrowthRecordDetailActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_growth_record_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("成长记录", true);
        StudentModel student = UserPreferences.getCurrentStudent();
        if (student != null) {
            ((TextView) $(R.id.tv_growth_student_name)).setText(student.getStudentName());
            ((TextView) $(R.id.tv_growth_student_class)).setText(student.getSchoolName() + " " + student.getClazzName());
            ((TextView) $(R.id.tv_growth_student_rank)).setText(student.getRankName());
            ImageLoaderHelper.displayImage(mContext, student.getIamgeUrl(), $(R.id.iv_growth_student_head), R.drawable.default_user_head);
        }
    }
}
