/*
 * Lists a lesson's attachments, passed in through the "fileList" extra, and lets the user download
 * and open one by tapping it. getBundleExtras stores the list and initViewsAndEvents reads it, so
 * the extras must be read first. A null or empty list shows the empty state; otherwise a
 * LessonCoursewareAdapter is attached and the content state is shown. A tap checks the file path,
 * then DownloadHelper downloads the file under the current user's id and opens it when the
 * download succeeds.
 */
package com.lorbera.micro.lesson.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.ui.adapter.LessonCoursewareAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.utils.DownloadHelper;

import java.io.File;
import java.util.List;

//附件列表
public class lessonCoursewareActivity extends BaseActivity {
    private RecyclerView mRecyclerview;
    private MultiStateView multiStateView;
    private List<LessonCoursewareModel> fileList;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getParcelableArrayList returns null when the key is absent, and initViewsAndEvents
        // treats null as an empty list.
        fileList = extras.getParcelableArrayList("fileList");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.lesson_courseware_layout;
    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("附件", true);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

        // Adds 16 dp of space above the first item only, converted to pixels with DensityUtil;
        // other items get no offset.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(mContext, 16);
                }
            }
        });

        // 0: content, 2: empty
        if (fileList == null || fileList.size()==0){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }else {
            setFileAdapter(fileList);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }
    private void setFileAdapter(final List<LessonCoursewareModel> files) {
        LessonCoursewareAdapter adapter = new LessonCoursewareAdapter(mContext, files);
        adapter.setmOnItemClickListener(new LessonCoursewareAdapter.OnItemClickListener() {
            @Override
            public void onOpenFileClick(int position) {
                // files is the list passed to the adapter's constructor, so the position the
                // adapter reports indexes it directly.
                final LessonCoursewareModel noticeFileModel = files.get(position);
                String filePath = noticeFileModel.getFile_path();
                // A null or empty path stops here with a toast saying the file address cannot be
                // found, and no download starts.
                if (TextUtils.isEmpty(filePath)) {
                    mToast.showMessage("找不到文件地址");
                } else {
                    downloadAndOpenFile(noticeFileModel);
                }
            }
        });
        mRecyclerview.setAdapter(adapter);
    }

    //下载并打开文件
    private void downloadAndOpenFile(final LessonCoursewareModel noticeFileModel) {
        // The download is keyed by the current user's id, the file name and the path. The progress
        // callback is left empty, so no progress is shown, and a failure shows the message the
        // callback gives.
        DownloadHelper.startDownload(mContext, UserPreferences.getUserInfo().getUserId(), noticeFileModel.getFile_name(), noticeFileModel.getFile_path(), new HttpComponent.DownloadCallback() {
            @Override
            public void onProgress(int progress, long fileSize, long downloaded) {

            }

            @Override
            public void onFail(String message) {
                mToast.showMessage(message);
            }

            // On success the file is opened through DownloadHelper by user id and path, not by the
            // File object the callback passes.
            @Override
            public void onSuccess(File file) {
                //下载完成逻辑
                DownloadHelper.openFile(mContext, UserPreferences.getUserInfo().getUserId(), noticeFileModel.getFile_path());
            }
        });
    }
}
