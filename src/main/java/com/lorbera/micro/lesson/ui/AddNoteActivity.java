/*
 * Shows a title editor and a content editor prefilled from the extras, checks both fields on save,
 * then calls either the add-note API or the change-note API. initViewsAndEvents reads the isAdd,
 * videoName and videoContent values that getBundleExtras stored.
 */
package com.lorbera.micro.lesson.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;

/**
 * 添加/修改笔记. is_add 0 adds a note to the video (addMicroNote) at the played second, 1 edits
 * the note note_id (updateMicroNote). Answers RESULT_OK when saved.
 */
public class AddNoteActivity extends BaseActivity {

    private int isAdd;
    private String noteId, videoName, videoContent, microId, videoId, chapterId;
    private long playedSecond;
    private EditText ed_title, ed_content;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing is_add defaults to 0, so the screen opens in add mode, and any non-zero value
        // means edit.
        isAdd = extras.getInt("is_add", 0);
        noteId = extras.getString("note_id");
        videoName = extras.getString("video_name");
        videoContent = extras.getString("video_content");
        microId = extras.getString("micro_id");
        videoId = extras.getString("video_id");
        // The chapter id is read from the key chaper_id, so callers must use that exact spelling.
        chapterId = extras.getString("chaper_id");
        // Defaults to 0 when absent, so a note added without this extra is tied to second 0.
        playedSecond = extras.getLong("played_second", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_note;
    }

    @Override
    protected void initViewsAndEvents() {
        // The title and the branch in save both test isAdd == 0, so they always agree on the mode.
        initTitleBar(isAdd == 0 ? "添加笔记" : "修改笔记", true);
        mTitleBarView.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        ed_title = $(R.id.ed_title);
        ed_content = $(R.id.ed_content);
        ed_title.setText(videoName);
        ed_content.setText(videoContent);
    }

    private void save() {
        // Both fields are trimmed before the checks and the trimmed text is what gets sent, so a
        // title of only spaces counts as empty.
        String title = ed_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            mToast.showMessage("请输入视频名称");
            return;
        }
        String content = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("请输入笔记内容");
            return;
        }
        KeyboardUtil.hideSoftKeyboard(mContext, ed_content);
        mDialog.showLoadingDialog();
        // One callback serves both calls. Success closes the dialog, reports RESULT_OK and
        // finishes; failure closes it and leaves the screen open with the server message, so the
        // user can edit and save again.
        ApiBase.ResponseMoldel<Object> callback = new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        };
        if (isAdd == 0) {
            // Add mode sends the lesson, chapter and video ids plus the played second. Edit mode
            // sends only the note id, title and content, so those ids go unused there.
            ApiLesson.addMicroNote(mContext, microId, chapterId, videoId, 1, title, content, playedSecond, callback);
        } else {
            ApiLesson.changeMicroNote(mContext, noteId, title, content, callback);
        }
    }
}
