/*
 * Shows a course's catalogue as one flat list and hands the chosen row position back to the
 * caller. The "microId" extra is read first; initViewsAndEvents then sets up the list and calls
 * initData, which shows the loading state and requests the catalogue. On success, bindViews
 * flattens units, chapters and parsed videos into lessonList and gives it to a single adapter. On
 * failure, an error page offers retry, and a video click ends the activity with a result.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirItemType;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 课程目录activity
 */
public class LessonDirActivity extends BaseActivity {

    private String  microId;
    private MultiStateView multiStateView;
    private RecyclerView ry_lesson_dir;


    private List<LessonDirChapterModel> listChapter = new ArrayList<>();
    /**
     * Mixed row list in display order: each unit, then each of its chapters followed directly by
     * that chapter's videos.
     */
    private ArrayList<LessonDirItemType> lessonList = new ArrayList<>();

    private LessonDirVideoAdapter lessonDirVideoAdapter;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key yields null, which is passed unchanged into the catalogue request.
        microId = (String) extras.get("microId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_dir;
    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("目录", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        ry_lesson_dir = $(R.id.ry_lesson_dir);
        multiStateView = $(R.id.multiStateView);
        ry_lesson_dir.setLayoutManager(new LinearLayoutManager(mContext));
        initData();

    }


    // 获取目录数据
    private void initData() {
        // 3: 加载中
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        Log.d(TAG_LOG, "initData: " + microId);
        ApiLesson.getCatalogue(mContext, microId, new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> data) {
                mDialog.closeDialog();
                // A null list and an empty list both give the empty state; otherwise rows are
                // bound before the content state is shown.
                if (null == data || data.size() == 0) {
                    // 2: 空数据
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    bindViews(data);
                    // 0: 内容
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showErrorPage();
            }
        });
    }

    // 绑定数据
    private void bindViews(List<LessonDirUnitModel> data) {
        for (int i = 0; i < data.size(); i++) {
            LessonDirUnitModel temp = data.get(i);
            lessonList.add(temp);
            for (int j = 0; j < temp.getList().size(); j++) {
                // The cast throws ClassCastException if a unit's list holds anything other than
                // LessonDirChapterModel. Example: one unit with chapters of 3 and 1 videos gives 7
                // rows: unit, chapter, 3 videos, chapter, 1 video.
                LessonDirChapterModel tempChapter = (LessonDirChapterModel) temp.getList().get(j);
                lessonList.add(tempChapter);
                // 将视频二级目录解析出来
                tempChapter.parseVideoList();
                // parseVideoList is called first so that getVideoList holds the chapter's videos
                // when they are appended.
                lessonList.addAll(tempChapter.getVideoList());
            }
        }

        // The adapter and its click listener are created and attached only once; later calls only
        // hand it the list.
        if (lessonDirVideoAdapter == null) {
            lessonDirVideoAdapter = new LessonDirVideoAdapter(mContext);
            lessonDirVideoAdapter.setOnDirItemListener(new LessonDirVideoAdapter.onDirItemListener() {
                @Override
                public void videoClickListener(int position) {
                    handleItemClick(position);
                }
            });
            ry_lesson_dir.setAdapter(lessonDirVideoAdapter);
        }


        lessonDirVideoAdapter.setLessonList(lessonList);
    }

    private void showErrorPage() {
        // 1: 错误页
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        // The error view is looked up only after switching to the error state; each call sets a
        // new retry listener, replacing the old one.
        View view = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        View retry = view.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }


    // 处理列表点击事件
    private void handleItemClick(int position) {
        // Reuses the launching intent, so its existing extras go back with the result.
        Intent intent = getIntent();
        // The clicked adapter position is offset by 2 before returning, e.g. clicking row 5 sends
        // 7.
        intent.putExtra("position",position+2); // 将要播放的视频list角标传入
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
