/*
 * Collects feedback text and a contact value, checks them, and posts them with the user's id
 * through ApiUser.appAddFeedBack. On success a message dialog closes the screen when dismissed. An
 * optional "title" intent extra turns the screen into a report form by changing the title and the
 * input hint.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.Utils;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;

public class FeedBackActivity extends BaseActivity {

    private EditText et_content, et_phone;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViewsAndEvents() {
        // The "title" extra is read twice. When it is missing or empty, the default feedback title
        // is used; otherwise the extra itself becomes the title.
        initTitleBar(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "意见反馈" : getIntent().getStringExtra("title"), true);
        et_content = $(R.id.et_content);
        // The hint uses the same test as the title, so any caller that passes a title also gets
        // the report-content hint.
        et_content.setHint(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "请填写意见" : "请填写举报内容");
        et_phone = $(R.id.et_phone);
        $(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Checks run in a fixed order: content first, then a non-empty contact, then the contact's
     * format. The first failure shows a toast and returns before any request is sent.
     */
    private void save() {
        String content = et_content.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String userId = UserPreferences.getUserInfo().getRealUserId();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("请填写意见");
            return;
        }
        if (TextUtils.isEmpty(phone)){
            mToast.showMessage("请正确填写电子邮箱或联系方式");
            return;
        }
        if (phone.contains("@")){
            if (!Utils.isEmail(phone)){
                mToast.showMessage("请正确填写电子邮箱或联系方式");
                return;
            }
        }else {
            if (!Utils.isMobileNO(phone)){
                mToast.showMessage("请正确填写电子邮箱或联系方式");
                return;
            }
        }
        ApiUser.appAddFeedBack(mContext, userId, content, phone, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                // finish runs from the dialog's callback, so the screen stays open until the
                // dialog is handled. On failure only the server error is shown, and the input
                // stays in place for another try.
                mDialog.showMsgDialog(null, "提交成功", new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
            @Override
            public void onFailure(int code, String error) {
                mDialog.showMsgDialog(null, error);
            }
        });
    }
}
