/*
 * A read-only task detail screen. It fetches the task by id and then fills in the title,
 * description, attachments, image grid and knowledge-point list. Views are looked up only after
 * the detail request succeeds, inside initView. Video, file and voice entries each get an inflated
 * row. Tapping a row opens the attachment right away if its path contains "http". Otherwise the
 * path is resolved to a URL first through getMicroUrlByObjectName. A submit entry opens
 * SecondAssignActivity, unless the task is closed or already finished.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.MediaPlayerHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;
import com.lorbera.micro.lesson.ui.adapter.SecondAssignPointAdapter;
import com.lorbera.micro.lesson.ui.adapter.TaskPhotoAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class TaskDetailsActivity extends BaseActivity {
    private String taskId;
    private TextView tv_content;
    private CardView card_point;
    private RecyclerView recyclerView;
    private SecondAssignPointAdapter pointAdapter;
    private LinearLayout ll_video,ll_voice,ll_file;
    private TextView tv_to_feed;
    private TextView tv_title;
    private ImageView im_finish;
    private RecyclerView ry_image;
    private TaskPhotoAdapter puadapter;
    /**
     * Created in initData before the request. It is filled in initView, and the same list goes to
     * the photo adapter and to the photo pager.
     */
    private ArrayList<String>  imageArrList;
    /**
     * Obtained through getInstance, so voice playback here shares the helper's single instance.
     */
    private MediaPlayerHelper mediaPlayerHelper = MediaPlayerHelper.getInstance();

    /**
     * 跳转到任务详情页面
     * @param activity   当前页面的对象
     * @param taskId   跳转到该页面需要传的参数
     */
    public static void actionStart(Activity activity, String taskId) {
        // The "taskId" extra is what getBundleExtras reads back.
        Intent intent = new Intent(activity, TaskDetailsActivity.class);
        intent.putExtra("taskId", taskId);
        activity.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        taskId = (String) bundle.get("taskId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_task_details;
    }

    @Override
    protected void initViewsAndEvents() {
        // Only the request starts here. If it fails, initView never runs, and no views are bound.
        initData();
    }

    private void initView(final TaskDetailsMoudel bean) {
        tv_content = $(R.id.tv_content);
        card_point = $(R.id.card_point);
        recyclerView = $(R.id.recyclerView);
        ll_video = $(R.id.ll_video);
        ll_voice = $(R.id.ll_voice);
        ll_file = $(R.id.ll_file);
        ry_image = $(R.id.ry_image);
        tv_to_feed = $(R.id.tv_to_feed);
        // When getIfSubmit() returns 0, the submit entry is hidden and RESULT_OK is set as this
        // screen's result.
        if (bean.getIfSubmit()==0){
            tv_to_feed.setVisibility(View.GONE);
            setResult(RESULT_OK);
        }
        tv_to_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The closed check comes first. A task that is both closed and finished shows only
                // the deadline message.
                if (bean.getIfClosed()==1){
                    mToast.showMessage("任务已截止，不可提交");
                }else if (bean.getIfFinish()==1){
                    mToast.showMessage("您已提交过，无需再次提交");
                }else {
                    Intent intent = new Intent(TaskDetailsActivity.this, SecondAssignActivity.class);
                    intent.putExtra("taskId",taskId);
                    // The knowledge-point list goes along as parcelables. This screen then
                    // finishes, so going back skips it.
                    intent.putParcelableArrayListExtra("list", bean.getPreviewTaskKnowledgeVOList());
                    startActivity(intent);
                    finish();
                }
            }
        });
        tv_title = $(R.id.tv_title);
        im_finish = $(R.id.im_finish);
        im_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        puadapter = new TaskPhotoAdapter(mContext,false,false);

        puadapter.setClickListener(new TaskPhotoAdapter.OnItemClickListener() {
            @Override
            public void onSeeBigPhotoClick(int position) {
                // Opens the pager at the tapped index over the whole path list, with deleting
                // turned off.
                Intent intent = new Intent(TaskDetailsActivity.this, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                intent.putStringArrayListExtra("photos", imageArrList);
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }

            @Override
            public void onAddClick() {
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });
        // Three columns with 10dp spacing, converted to pixels for the decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        ry_image.setLayoutManager(gridLayoutManager);
        int spacingInPixels = DensityUtil.dip2px(mContext, 10);
        ry_image.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        ry_image.setNestedScrollingEnabled(false);
        ry_image.setAdapter(puadapter);
        tv_title.setText(bean.getTitle());
        if (!StringUtils.isBlank(bean.getDescription())){
            tv_content.setText(bean.getDescription());
            tv_content.setVisibility(View.VISIBLE);
        }else {
            tv_content.setVisibility(View.GONE);
        }
        final List<TaskDetailsMoudel.VideoListBean> videoList = bean.getVideoList();
        final List<TaskDetailsMoudel.FileListBean> fileList = bean.getFileList();
        final List<TaskDetailsMoudel.ImageListBean> imageList = bean.getImageList();
        final List<TaskDetailsMoudel.VoiceListBean> voiceList = bean.getVoiceList();

        // A null attachment list is skipped. An empty one adds no rows, and its container stays as
        // laid out.
        if (videoList != null){
            for (TaskDetailsMoudel.VideoListBean videoBean : videoList) {
                addVideoView(videoBean);
            }
        }
        if (imageList != null){
            for (TaskDetailsMoudel.ImageListBean imageBean : imageList) {
                imageArrList.add(imageBean.getFile_path());
            }
            // The image grid is made visible only when at least one path was collected.
            if (imageArrList.size()>0) {
                ry_image.setVisibility(View.VISIBLE);
            }
            puadapter.setList(imageArrList);
            puadapter.notifyDataSetChanged();
        }
        if (fileList != null){
            for (TaskDetailsMoudel.FileListBean fileBean : fileList) {
                addFileView(fileBean);

            }
        }
        if (voiceList != null){
            for (TaskDetailsMoudel.VoiceListBean voiceBean : voiceList) {
                addVoiceView(voiceBean);
            }
        }
        // The knowledge-point card and its list appear only when the list is non-empty. Selection
        // marks are turned off because this screen is read-only.
        if (!ArrayUtil.isEmpty(bean.getPreviewTaskKnowledgeVOList())) {
            card_point.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            pointAdapter = new SecondAssignPointAdapter(R.layout.adaptery_second_assign_point, bean.getPreviewTaskKnowledgeVOList());
            pointAdapter.setShowSelect(false);
            recyclerView.setAdapter(pointAdapter);

        }
    }

    /**
     * Each voice entry adds a row to ll_voice. Tapping it plays the audio in place and animates
     * that row's im_voice icon.
     */
    private void addVoiceView(final TaskDetailsMoudel.VoiceListBean voiceListBean) {
        ll_voice.setVisibility(View.VISIBLE);
        View view = View.inflate(this,R.layout.item_voice,null);
        TextView tvVoiceTime = (TextView) view.findViewById(R.id.tv_voice_time);
       final ImageView im_voice = (ImageView) view.findViewById(R.id.im_voice);

        tvVoiceTime.setText(voiceListBean.getFile_name());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A path containing "http" is played directly. Otherwise it is resolved with type
                // 2, which leads to the same playback once a URL comes back.
                if (voiceListBean.getFile_path().contains("http")){
                    toVideo(voiceListBean.getFile_path(),im_voice);
                }else {
                    getRealUrl(voiceListBean.getFile_name(), voiceListBean.getFile_path(),2,im_voice);
                }

            }
        });
        ll_voice.addView(view);
    }

    /**
     * Each file entry adds a row to ll_file. Tapping it downloads the file and opens it, resolving
     * a non-"http" path first with type 1.
     */
    private void addFileView(final TaskDetailsMoudel.FileListBean fileListBean) {
        ll_file.setVisibility(View.VISIBLE);
        View view = View.inflate(this,R.layout.item_filelist,null);
        TextView tvFileName = (TextView) view.findViewById(R.id.tv_file_name);

        tvFileName.setText(fileListBean.getFile_name());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileListBean.getFile_path().contains("http")){
                    toFile(fileListBean.getFile_name(),fileListBean.getFile_path());
                }else {
                    getRealUrl(fileListBean.getFile_name(), fileListBean.getFile_path(),1,null);
                }

            }
        });
        ll_file.addView(view);
    }

    private void toFile(String fileName,String url){
        UserModel userInfo = UserPreferences.getUserInfo();
        // The download is tied to the current user's id. The file is opened from its saved path on
        // success, progress updates are ignored, and a failure shows its message as a toast.
        DownloadHelper.startDownload(mContext, userInfo.getUserId(), fileName, url, new HttpComponent.DownloadCallback() {
            @Override
            public void onSuccess(File filePath) {
                String path = filePath.getAbsolutePath();
                // 打开下载的文件
                DownloadHelper.openFileByPath(mContext, path);
            }

            @Override
            public void onProgress(int progress, long currentTotalLength, long totalFileLength) {}

            @Override
            public void onFail(String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    private void initData() {
        imageArrList = new ArrayList<>();
        // The loading dialog is closed in both callbacks before the error is shown or the views
        // are built.
        mDialog.showLoadingDialog();
        ApiLesson.getTaskDetails(mContext, taskId, new ApiBase.ResponseMoldel<TaskDetailsMoudel>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(TaskDetailsMoudel moudel) {
                mDialog.closeDialog();
                initView(moudel);
            }
        });
    }

    /**
     * Each video entry adds a row to ll_video. Tapping it hands the URL to an external viewer,
     * resolving a non-"http" path first with type 0.
     */
    private void addVideoView(final TaskDetailsMoudel.VideoListBean videoListBean) {
        ll_video.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.item_video, null);
        TextView tvVideoName = (TextView) view.findViewById(R.id.tv_video_name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoListBean.getFile_path().contains("http")){
                    toVideo(videoListBean.getFile_path());
                }else {
                    getRealUrl(videoListBean.getFile_name(), videoListBean.getFile_path(),0,null);
                }
            }
        });
        tvVideoName.setText(videoListBean.getFile_name());
        ll_video.addView(view);
    }
    private void toVideo(String url){
        // The MIME type is looked up from the URL's file extension. For example, a URL ending in
        // ".mp4" gives the extension "mp4", which is mapped to a type. An unknown extension gives
        // a null type.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        startActivity(intent);
    }
    /**
     * The icon is switched to audio_play_anim and cast to AnimationDrawable, so that resource must
     * be an animation list.
     */
    private void toVideo(String url, final ImageView imageView ){
        imageView.setImageResource(R.drawable.audio_play_anim);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        mediaPlayerHelper.playSound(url, new MediaPlayerHelper.MediaPlayerListener() {
            @Override
            public void onStart() {
                animationDrawable.start();
            }

            @Override
            public void onEnd(boolean isNotNorCall) {
                // Jumping to frame 0 before stopping leaves the icon on its first frame rather
                // than wherever the animation was.
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        });
    }

    /**
     *获取资源的url地址，需要调用接口，使用objectName对应的url地址
     * @param objectName 资源文件的objectName
     */
    private void getRealUrl(final String fileName, String objectName, final int type, final ImageView imageView) {
        // type picks the action once the URL arrives: 0 views it as video, 1 downloads it as a
        // file, and any other value plays it as audio. For example, a voice entry with a
        // non-"http" path calls this with type 2 and its icon, then plays the resolved URL with
        // toVideo(url, icon). Audio needs an icon, so a null one stops here.
        ApiLesson.getMicroUrlByObjectName(objectName, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.showMsgDialog(null, message);
            }

            @Override
            public void onSuccess(String url) {
                if (type==0){
                    toVideo(url);
                }else if (type==1){
                    toFile(fileName,url);
                }else {
                    if (imageView==null)
                        return;
                    toVideo(url,imageView);
                }
            }
        });
    }

    /**
     * Spacing for the three-column image grid. The bottom gap goes under every item, and the left
     * gap goes on every item except those in the first column.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0, 3, 6 and so on give 0 for modulo 3 and get no left gap. Positions 1, 2,
            // 4 and 5 are shifted right by space.
            if (parent.getChildLayoutPosition(view) % 3 != 0) {
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }
}
