/*
 * Shows a level-up notice: it reads a StudentRankModel from the extras, displays the new rank
 * image and name, and closes when the button is tapped.
 */
package com.torsarex.smartcampus.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.model.StudentRankModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.torsarex.smartcampus.parent.R;

public class LevelUpDialogActivity extends BaseActivity{

    private StudentRankModel studentRankModel;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The caller must put a StudentRankModel under "studentRank"; initViewsAndEvents reads it
        // without checking.
        studentRankModel = (StudentRankModel) extras.get("studentRank");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_level_up_dialog;
    }

    @Override
    protected void initViewsAndEvents() {
        final TextView levelName = (TextView) findViewById(R.id.level_name);
        final ImageView image = (ImageView) findViewById(R.id.image);
        final TextView button = (TextView) findViewById(R.id.button);

        ImageLoaderHelper.displayImage(this, studentRankModel.getNewRankImage(), image);
        levelName.setText(studentRankModel.getNewRankName());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the notice without setting a result.
                finish();
            }
        });
    }
}
