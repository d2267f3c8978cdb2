/*
 * An edit form for a lesson's summary text, opened with the micro id, an optional tip and an
 * optional existing summary. The "完成" button sends the text through ApiLesson.addSummary. If the
 * call succeeds, the screen returns RESULT_OK and closes. If it fails, the loading dialog is
 * replaced by a message dialog showing the server's message.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;

/**
 * 描述：今日课代表的添加页面
 */
public class SubjectRepresentativeAddActivity extends BaseActivity{
    String microId ;         //微课id
    private EditText et_content;  //课代表内容
    private TextView tv_tip;  //tip
    String tip;
    String summaryContent;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // All three values come from the launching intent's extras. tip and summary_content may be
        // absent, and both cases are handled below.
        microId = extras.getString("micro_id");
        tip = extras.getString("tip");
        summaryContent = extras.getString("summary_content");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.subject_representative_add_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("今日课代表", true);
        mTitleBarView.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        tv_tip = $(R.id.tv_tip);
        // A missing tip shows as blank text.
        tv_tip.setText(tip==null?"":tip);
        et_content = $(R.id.et_content);
        if(!TextUtils.isEmpty(summaryContent)){
            et_content.setText(summaryContent);
            // Places the cursor after the pre-filled text, so typing continues at the end.
            et_content.setSelection(summaryContent.length());
        }
    }


    /**
     * 点击完成走的请求
     */
    private void commit (){
        String content=et_content.getText().toString();
        // Empty input does nothing, and no request is made. The text is not trimmed, so input made
        // only of spaces is still sent.
        if( TextUtils.isEmpty(content)){
            return;
        }
        mDialog.showLoadingDialog();
        ApiLesson.addSummary(mContext,microId,content, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The dialog is closed in both callbacks, so it never stays up after the call
                // returns.
                mDialog.closeDialog();
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }
        });
    }
}
