/*
 * Shows one pushed summary record, fetched by the record id that startActivity puts in the intent
 * and getBundleExtras reads back. initViewsAndEvents sets the title, finds the state view and
 * calls loadData. loadData shows the loading state and asks ApiLesson.getStudentPush for the
 * record. On success it fills the head image, rank badge and text fields; on failure it shows the
 * error state with the message and a retry button that calls loadData again.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.SubjectRepresentativeDetailModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;

/**
 * 描述：课代表总结推送详情
 */
public class SubjectRepresentativeDetailActivity extends BaseActivity {
    private String recordId;
    private MultiStateView multiStateView;

    public static void startActivity(Context context, String recordId) {
        Intent intent = new Intent(context, SubjectRepresentativeDetailActivity.class);
        // The key "recordId" must match the one read in getBundleExtras. Bundle.getString returns
        // null for a missing key, so a mismatch sends the request with a null id.
        intent.putExtra("recordId", recordId);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        recordId = extras.getString("recordId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_subject_representative_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("课代表总结", true);
        multiStateView = $(R.id.multiStateView);
        loadData();
    }

    private void loadData() {
        // The loading state comes first, so a retry from the error view shows progress again
        // instead of the old error.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLesson.getStudentPush(mContext, recordId, new ApiBase.ResponseMoldel<SubjectRepresentativeDetailModel>() {
            @Override
            public void onSuccess(SubjectRepresentativeDetailModel data) {
                // A successful but empty reply shows the empty state, not the error state, and no
                // field is filled.
                if (data == null) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                // default_user_head is handed to the loader as the fallback drawable for the head
                // image.
                ImageLoaderHelper.displayImage(mContext, data.getImageUrl(), (ImageView) $(R.id.iv_head), R.drawable.default_user_head);
                ((ImageView) $(R.id.iv_rank)).setImageResource(StudentHeadGradeUtils.getStateDrawable(data.getRankLevel()));
                ((TextView) $(R.id.tv_name)).setText(data.getStudentName());
                ((TextView) $(R.id.tv_lesson_name)).setText(data.getMicroName());
                ((TextView) $(R.id.tv_push_time)).setText(data.getPushTime());
                ((TextView) $(R.id.tv_summary_content)).setText(data.getSummaryContent());
                // The content state is set only after every field is filled, so the views never
                // show half filled.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            }

            @Override
            public void onFailure(int code, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.framework_error_msg)).setText(msg);
                // A new listener is set on each failure and replaces the previous one. Each tap
                // starts a full reload, which may fail and come back here.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }
}
