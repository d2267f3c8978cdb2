/*
 * Shows a fixed address on screen and copies that same address to the clipboard as plain text when
 * the copy button is tapped, then confirms with a toast.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.parent.R;

public class ScoreAnalysisPcActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScoreAnalysisPcActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_analysis_pc;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * The displayed text and the copied text both come from this one field, so the two always
     * match.
     */
    String url = "http://office.example";

    /**
     * 初始化界面
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("电脑阅卷", true);

        TextView txtUrl = (TextView) findViewById(R.id.txtUrl);
        txtUrl.setText(url);

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPrimaryClip replaces whatever the clipboard held before.
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("Label", url);
                myClipboard.setPrimaryClip(myClip);
                mToast.showMessage("复制成功");
            }
        });
    }
}
