/*
 * Lists the replay cameras for the current student's class, grouped under section titles. initView
 * sets up a vertical RecyclerView with spacing and no change animations. getCamaraVideoList then
 * loads the groups and flattens them into listCamaraVideo: one title row (item type 1) and then
 * the video rows (item type 2) for each group. An empty result shows the empty view instead of the
 * list. Tapping a row opens NormalPastActivity with that row's model as an extra.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.LookmeListModel230;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.lookme.past.NormalPastActivity;
import com.torsarex.smartcampus.ui.adapter.LookmeListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 看我产品的回看列表界面
 */
public class PastListActivity extends BaseActivity {
    private static final String TAG = "PastListActivity";
    public static final String LOOKME_MODEL="lookme_model";
    public static final String LOOKME_ISPAST = "lookme_model";
    private FrameLayout mBannerContainer;
    /**数据为空界面*/
    protected RelativeLayout rl_pickup_empty;
    private RecyclerView mRecyclerview;
    private LookmeListAdapter mAdapter;
    private boolean mHasShowDownloadActive = false;
    /**
     * 新的接口返回数据
     */
    private List<LookmeVideoModel> listCamaraVideo = new ArrayList<>();

    /**
     * The views must be bound before the request starts, because the callback switches their
     * visibility and installs the adapter.
     */
    protected void initViewsAndEvents() {
        initView();
        getCamaraVideoList();
    }

    private void initView() {
        initTitleBar("回看", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);

        mBannerContainer = (FrameLayout) $(R.id.banner_container);
        rl_pickup_empty = $(R.id.rl_pickup_empty);
        mRecyclerview = $(com.lorbera.pdf.R.id.recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(manager);
        // 15dp is turned into pixels for the current screen, so the gaps look the same size on any
        // density.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));
        ((SimpleItemAnimator) mRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    private void getCamaraVideoList() {
        StudentModel currentStudent = UserPreferences.getCurrentStudent();
        // Without a current student there is no class id to query. The gap is reported as a caught
        // exception, the user is sent through the token-out flow, and no request is made.
        if (currentStudent == null) {
            CrashReportUtil.postCatchedException("(LookmeListActivity)currentStudent is null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }

        mDialog.showLoadingDialog();
        // Replay cameras are asked for by class, so every student in the same class sees the same
        // list.
        ApiLookme.appGetCameraPlatformListByReturn(mContext, currentStudent.getClazzId(), new ApiBase.ResponseMoldel<List<LookmeListModel230>>() {
            @Override
            public void onSuccess(List<LookmeListModel230> response) {
                mDialog.closeDialog();

                // A null or empty response shows the empty view and leaves any existing adapter
                // untouched.
                if (ArrayUtil.isEmpty(response)) {
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                    return;
                }

                // The list is cleared before rebuilding, so rows are not appended to an earlier
                // result.
                listCamaraVideo.clear();
                for (LookmeListModel230 lookmeListModel : response) {
                    List<LookmeVideoModel> classCameraPlatfromList = lookmeListModel.getClassCameraPlatfromList();
                    // A group with no videos gets no title row either, so no title is left without
                    // items under it.
                    if (ArrayUtil.isEmpty(classCameraPlatfromList)) {
                        continue;
                    }

                    // 类型 1 为分组标题，2 为视频项
                    String title = lookmeListModel.getTitle();
                    // For groups A (2 videos), B (0) and C (1), the rows become [title A, video,
                    // video, title C, video], which is 5 rows.
                    LookmeVideoModel titleModel = new LookmeVideoModel();
                    titleModel.set_titleName(title);
                    titleModel.set_itemType(1);
                    listCamaraVideo.add(titleModel);

                    for (LookmeVideoModel videoModel : classCameraPlatfromList) {
                        videoModel.set_itemType(2);
                    }
                    listCamaraVideo.addAll(classCameraPlatfromList);
                }

                // The response may hold groups whose video lists are all empty; in that case
                // nothing was added, and the empty view is shown as well.
                if (ArrayUtil.isEmpty(listCamaraVideo)) {
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                    return;
                }

                rl_pickup_empty.setVisibility(View.GONE);
                mRecyclerview.setVisibility(View.VISIBLE);
                // The adapter is only built once there are rows to show.
                setAdapter();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void setAdapter() {
        // A new adapter is made for each load and given the same list object that clicks index
        // into.
        mAdapter = new LookmeListAdapter(mContext);
        mAdapter.setList(listCamaraVideo);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LookmeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos is used as an index into listCamaraVideo, the list handed to the adapter, so
                // it lines up with the adapter's rows.
                LookmeVideoModel model = listCamaraVideo.get(pos);
                handleVideoItemClick(model);
            }
        });
    }

    private void handleVideoItemClick(LookmeVideoModel model) {
        Intent intent = new Intent(mContext, NormalPastActivity.class);
        // putExtra only accepts this model because LookmeVideoModel is Serializable or Parcelable;
        // the receiving screen reads it by the LOOKME_MODEL key.
        intent.putExtra(LOOKME_MODEL, model);
        startActivity(intent);
    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_past_list;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    /**
     * Adds pixel gaps around the list rows; space is already in pixels.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // With space = 45px (15dp at 3x density), the first row gets top 45, left 45 and right
            // 22 (integer division). Every other row gets left 45 and right 45, and all rows get
            // bottom 45.
            outRect.bottom = space;

            //所有项都有底部间距，第一项另加顶部间距
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
        }
    }

}
