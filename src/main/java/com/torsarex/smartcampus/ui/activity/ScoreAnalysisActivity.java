/*
 * Shows the current student's score analysis reports in a pull-to-refresh list. initViewsAndEvents
 * sets up the adapter and PullRefreshAndLoadMoreHelper, then starts loading page 1. The helper
 * calls back into loadData, which fetches the reports and hands either the list or the error
 * message back to the helper. The adapter can trigger a full reload through a Runnable, and the
 * title bar's right icon opens the scan-to-login screen.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.ScanToLoginActivity;
import com.torsarex.smartcampus.api.ApiExaminationPapers;
import com.torsarex.smartcampus.model.AnalysisReportModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.adapter.ScoreAnalysisAdapter;

import java.util.List;

public class ScoreAnalysisActivity extends BaseActivity {
    RecyclerView recyclerView;
    MultiStateView multiStateView;
    PullRefreshAndLoadMoreHelper listHelper;
    ScoreAnalysisAdapter adapter;
    UserModel userModel;
    /**
     * Read once in initViewsAndEvents, so every later request, refreshes included, uses the
     * student who was selected when the page opened.
     */
    String studentId;
    PtrClassicFrameLayout ptrFrame;

    /**
     * 启动成绩分析页面
     *
     * @param context 上下文
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScoreAnalysisActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_analysis;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * 初始化界面
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("成绩分析", true);
        userModel = UserPreferences.getUserInfo();
        // The right title bar icon leads to the scan-to-login screen, not to another view of this
        // page.
        mTitleBarView.setRightIcon(R.drawable.score_analysis_pc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ScanToLoginActivity.class));
            }
        });

        studentId = UserPreferences.getCurrentStudentId();
        recyclerView = findViewById(com.lorbera.pdf.R.id.recyclerview);
        multiStateView = findViewById(com.lorbera.pdf.R.id.multiStateView);
        ptrFrame = findViewById(R.id.ptrFrame);

        // List Adapter.....
        adapter = new ScoreAnalysisAdapter(this, userModel.getUserId(), new Runnable() {
            @Override
            public void run() {
                listHelper.resetView();
                listHelper.loadingStart(1);
            }
        });

        // List Helper
        listHelper = new PullRefreshAndLoadMoreHelper(mContext, recyclerView, adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageIndex) {
                loadData(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed in every state.
                return true;
            }
        });

        listHelper.loadingStart(1);
    }

    /**
     * The request takes no page parameter, so every call fetches the whole report list and hands
     * it to the helper as page 1, whatever pageIndex is; on failure the server message is passed
     * on for the helper to show.
     */
    public void loadData(int pageIndex) {
        ApiExaminationPapers.getExaminationAnalysis(mContext, studentId, new ApiBase.ResponseMoldel<List<AnalysisReportModel>>() {
            @Override
            public void onFailure(int httpCode, String message) {
                listHelper.loadingFail(message);
            }

            @Override
            public void onSuccess(List<AnalysisReportModel> list) {
                listHelper.loadingSuccess(list, 1);
            }
        });
    }


}
