/*
 * Shows a student's points summary and links to the points shop, the point history and the points
 * introduction. getData fills in the total, today's earned and spent counts, the avatar and a
 * grade badge from ApiPoint.getStudentPoint. While a request is pending the numbers read "...". On
 * failure the total turns into a retry prompt that calls getData again. getData removes that click
 * handler when it starts, so tapping the total does nothing while loading.
 */
package com.lorbera.user.ui.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.StudentIntegralModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class StudentIntegralActivity extends BaseActivity {

    LinearLayout ll_shop;
    RelativeLayout rl_jifen_mingxi, rl_jifen_jieshao;
    RoundedImageView iv_avatar;
    TextView tv_score, tv_add, tv_used;
    ImageView student_grade;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_integral;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("宝贝学豆", true);

        ll_shop = $(R.id.ll_shop);
        rl_jifen_mingxi = $(R.id.rl_jifen_mingxi);
        rl_jifen_jieshao = $(R.id.rl_jifen_jieshao);
        iv_avatar = $(R.id.iv_avatar);
        tv_score = $(R.id.tv_score);
        tv_add = $(R.id.tv_add);
        tv_used = $(R.id.tv_used);
        student_grade = $(R.id.student_grade);

        // Each entry opens its screen with a plain Intent that carries no extras.
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, IntegralShopActivity.class));
            }
        });
        rl_jifen_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, IntegralDetailActivity.class));
            }
        });
        rl_jifen_jieshao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, IntegralInfoActivity.class));
            }
        });

        getData();
    }

    private void getData() {

        tv_score.setText("...");
        tv_add.setText("...");
        tv_used.setText("...");
        // Clearing the listener drops any retry handler left by an earlier failure, so taps during
        // the request do nothing.
        tv_score.setOnClickListener(null);
        ApiPoint.getStudentPoint(mContext, new ApiBase.ResponseMoldel<StudentIntegralModel>() {
            @Override
            public void onFailure(int code, String error) {
                // Only the total shows the retry prompt; the earned and spent fields keep their
                // "..." placeholders.
                tv_score.setText("点击重试");
                tv_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onSuccess(StudentIntegralModel model) {
                // Concatenating with an empty string turns each value into text for setText.
                tv_score.setText("" + model.getTotal());
                tv_add.setText("" + model.getTodayIn());
                tv_used.setText("" + model.getTodayOut());
                ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), iv_avatar, R.drawable.default_user_head);
                // StudentHeadGradeUtils maps the rank level to a drawable, which is set as the
                // grade badge.
                student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(model.getRankLevel()));
            }
        });
    }
}
