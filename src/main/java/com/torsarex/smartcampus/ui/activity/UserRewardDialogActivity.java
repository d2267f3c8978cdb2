/*
 * Shows a points reward dialog built from the HttpDialogModel passed in the extras. Tapping cancel
 * asks the server for the current student's rank, and every outcome finishes the dialog, first
 * opening the level-up dialog when the rank reports a level change. The back button does nothing.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.model.HttpDialogModel;
import com.lorbera.framework.model.StudentRankModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.news.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiPoint;

/**
 * 积分领取
 */
public class UserRewardDialogActivity extends BaseActivity {
    private TextView tv_add_kmoney, number, level, tv_cancel;
    private HttpDialogModel dialogModel;
    private LinearLayout level_layout;

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.activity_user_reward_dialog;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extras must hold a HttpDialogModel under the key dialogModel, because
        // initViewsAndEvents reads it without a null check.
        dialogModel = (HttpDialogModel) extras.get("dialogModel");
    }

    @Override
    protected void initViewsAndEvents() {
        tv_add_kmoney = $(R.id.tv_add_kmoney);
        number = $(R.id.number);
        level_layout = $(R.id.level_layout);
        level = $(R.id.level);
        tv_cancel = $(R.id.tv_cancel);
        // A zero level point hides the level row with INVISIBLE, so the row still keeps its space
        // in the layout.
        if (dialogModel.getLevelPoint() == 0) {
            level_layout.setVisibility(View.INVISIBLE);
        } else {
            level_layout.setVisibility(View.VISIBLE);
        }
        // Appending an empty string turns the number into text, so setText receives a string and
        // not a resource id.
        tv_add_kmoney.setText(dialogModel.getPoint() + "");
        number.setText(dialogModel.getLevelPoint() + "");
        level.setText(dialogModel.getNextLevelName());
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiPoint.getStudentRank(mContext, UserPreferences.getCurrentStudent().getStudentId(), new ApiBase.ResponseMoldel<StudentRankModel>() {
                    @Override
                    public void onSuccess(StudentRankModel result) {
                        // An ifLevel of 1 opens the level-up dialog with the rank model before
                        // this one closes; any other value, or a failed request, just closes it.
                        if (result.getIfLevel() == 1) {
                            startActivity(new Intent(mContext, LevelUpDialogActivity.class).putExtra("studentRank", result));
                            finish();
                        } else {
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(int httpCode, String message) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * The empty body swallows the back button, so the dialog closes only through the cancel
     * button's request.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
    }
}
