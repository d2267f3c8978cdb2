/*
 * Shows the detail screen for one resource: it reads the id and type from the extras, fetches the
 * resource, then fills in the title, publisher fields and an HTML body in a WebView, plus either a
 * video player (type 6) or a downloadable attachment list. initViewsAndEvents builds the views
 * first and calls loadData last, and the share and collection handlers do nothing until loadData's
 * success callback has stored repositoryModel. Collection toggles update collectionStateCurrent,
 * and toBackActivity compares it with collectionStateOriginal to hand the caller a +1 or -1 count.
 * A script appended to the HTML reports image taps back through showBigImage, which opens a photo
 * pager.
 */
package com.lorbera.repository.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.repository.R;
import com.lorbera.repository.adapter.RepositoryFileAdapter;
import com.lorbera.repository.api.ApiRepository;
import com.lorbera.repository.model.RepositoryFileModel;
import com.lorbera.repository.model.RepositoryModel;
import com.lorbera.repository.ui.widget.CenterAlignImageSpan;
import com.lorbera.share.ShareLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源详情
 */
public class RepositoryDetailActivity extends BaseActivity {
    /**
     * Used for the detail fetch, the share link, collection and download-count requests, and the
     * result extra returned on exit.
     */
    private String resourceId;
    /**
     * 6 switches the screen to the video layout; 1 to 4 pick a title icon in getTitleTxt; any
     * other value gives a plain title and the attachment list.
     */
    private int resourceType;
    private WebView mWebView;
    private RecyclerView recyclerview;

    private TextView tv_title, tv_publisher_school, tv_publisher_name, tv_publish_time;
    private LinearLayout ll_bottom;
    private ImageView iv_share, iv_collection;
    /**
     * shareAddress ends in "&id=" so that resourceId can be appended when sharing;
     * imageUrlForShare comes from the extras, not from the fetched model.
     */
    private String shareAddress, imageUrlForShare;
    private RepositoryModel repositoryModel;
    private TextView tv_files_hint;
    /**
     * Edge length in pixels of the square title icon, set from 24dp before any title is built.
     */
    int iconSize;
    private JzvdStd jzvdStd;
    private RelativeLayout rl_top_container;
    /**
     * Pixel heights; the default of 100 is overwritten in initViewsAndEvents before initTopViews
     * reads playerHeightPortrait.
     */
    int playerHeightPortrait = 100, playerHeightLandscape = 100;
    /**
     * Both states stay 0 unless loadData sees line_state 1, so when the bottom bar is collapsed
     * they are equal and toBackActivity sets no result.
     */
    private int collectionStateOriginal;
    private int collectionStateCurrent;
    UserModel userModel;

    /**
     * Appended after the HTML body, so the script runs once the body's img elements exist; it
     * collects every img src in order, tags each element with its index, and on a tap posts the
     * JSON {imgList, index} to a webkit message handler if one exists, otherwise to
     * window.android.showBigImage.
     */
    private String addHtml = "<script>var imgElements=document.getElementsByTagName('img');var imgList=[];for(var i=0;i<imgElements.length;i++){var item=imgElements[i];var url=item.src;item.imgIndex=i;imgList.push(url);item.onclick=function(e){var index=e.target.imgIndex;var data={imgList:imgList,index:index};console.log(data);if(window.webkit&&window.webkit.messageHandlers){window.webkit.messageHandlers.showBigImage.postMessage(JSON.stringify(data))}else if(window.android){window.android.showBigImage(JSON.stringify(data))}}}</script>";

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt falls back to 0 when the key is absent, which gives the plain non-video layout
        // with no title icon.
        resourceId = extras.getString("resourceId");
        resourceType = extras.getInt("resourceType");
        imageUrlForShare = extras.getString("imageUrl");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repository_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // Server address and server type come from the framework listener; the id is appended
        // later in the share handler.
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr() + "/resorceShare/index.html?serverType=" + FrameworkLibManager.getLibListener().getServerType() + "&id=";
        int width = DensityUtil.getDisplayWidth(mContext);
        // Keeps a 1280:720 ratio, e.g. width 1080 gives 1080*720/1280 = 607 after integer division
        // drops the .5.
        playerHeightPortrait = width * 720 / 1280;
        playerHeightLandscape = width;
        iconSize = DensityUtil.dip2px(mContext, 24);
        userModel = UserPreferences.getUserInfo();
        // Order matters: initTopViews reads resourceType and playerHeightPortrait, initEvent needs
        // the views found by initOtherView, and loadData runs last because its callback writes to
        // all of them.
        initTopViews();
        initWebView();
        initOtherView();
        initEvent();
        loadData();
    }

    private void initTopViews() {
        ImageView iv_back = findViewById(R.id.iv_common_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBackActivity();
            }
        });
        jzvdStd = findViewById(R.id.videoplayer);
        rl_top_container = findViewById(R.id.rl_top_container);
        // Non-video types get a dark back arrow on a white bar with the player hidden; type 6 gets
        // the light arrow and a container sized to the 16:9 player height.
        if (resourceType != 6) {
            iv_back.setImageResource(R.drawable.titlebar_left_black);
            rl_top_container.setBackgroundColor(getResources().getColor(R.color.white));
            jzvdStd.setVisibility(View.GONE);
        } else {
            iv_back.setImageResource(R.drawable.titlebar_left);
            jzvdStd.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = rl_top_container.getLayoutParams();
            layoutParams.height = playerHeightPortrait;
            rl_top_container.setLayoutParams(layoutParams);
        }
    }

    private void initWebView() {
        mWebView = $(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript must be on for the appended image script and the bridge registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets http images load in the body on API 21+, where
            // WebView blocks mixed content by default.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Registers this activity under the name "android" that the appended script calls; the
        // page can reach only methods marked @JavascriptInterface, here showBigImage.
        mWebView.addJavascriptInterface(this, "android");
    }

    private void initOtherView() {
        tv_title = $(R.id.tv_title);
        tv_publisher_school = $(R.id.tv_publisher_school);
        tv_publisher_name = $(R.id.tv_publisher_name);
        tv_publish_time = $(R.id.tv_publish_time);

        ll_bottom = $(R.id.ll_bottom);
        iv_share = $(R.id.iv_share);
        iv_collection = $(R.id.iv_collection);
        tv_files_hint = $(R.id.tv_files_hint);
        recyclerview = $(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setNestedScrollingEnabled(false);
    }

    private void initPlayerView(RepositoryModel repositoryModel) {
        // Empty title and screen mode 0; the poster is then center-cropped and loaded from the
        // model's video image URL.
        jzvdStd.setUp(repositoryModel.getVideoURL(), "", 0);
        jzvdStd.posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderHelper.displayImage(mContext, repositoryModel.getVideoImageURL(), jzvdStd.posterImageView, 0);
    }

    private void initEvent() {
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before loadData succeeds there is no name to share, so the tap is ignored.
                if (repositoryModel == null) {
                    return;
                }
                // Shares the model's name with empty text, the image URL from the extras, and a
                // link of shareAddress plus resourceId.
                ShareLibManager.OneKeyShare(
                        RepositoryDetailActivity.this,
                        repositoryModel.getName(), "", imageUrlForShare, shareAddress + resourceId
                );
            }
        });
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collection();
            }
        });
    }

    private void collection() {
        if (repositoryModel == null) {
            return;
        }
        // The button stays unclickable while the request is in flight so a second tap cannot send
        // a duplicate; both callbacks re-enable it.
        iv_collection.setClickable(false);
        Integer repositoryCollectionState = repositoryModel.getCollectionState();
        // 2代表未收藏可点击，1代表已经收藏需取消收藏
        int collectionStateToChange = (repositoryCollectionState != null && 1 == repositoryCollectionState) ? 2 : 1;
        ApiRepository.collectionResource(mContext, resourceId, collectionStateToChange, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                iv_collection.setClickable(true);
                mDialog.showMsgDialog(null, errorMsg);
            }

            @Override
            public void onSuccess(Object data) {
                iv_collection.setClickable(true);
                // The model is updated only on success, so the next tap computes the opposite of
                // the confirmed state and collectionStateCurrent follows through
                // setCollectionView.
                repositoryModel.setCollectionState(collectionStateToChange);
                setCollectionView(repositoryModel.getCollectionState());
                String msg = 1 == collectionStateToChange ? "已收藏" : "已取消收藏";
                mToast.showMessage(msg);
            }
        });
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiRepository.getResourceById(mContext, resourceId, new ApiBase.ResponseMoldel<RepositoryModel>() {
            @Override
            public void onSuccess(RepositoryModel data) {
                mDialog.closeDialog();
                // Stored before the views are filled so the share and collection handlers can act
                // from now on.
                repositoryModel = data;

                // The video branch hides the attachments here; non-video types decide attachment
                // visibility after the body is loaded.
                if (resourceType == 6) {
                    initPlayerView(repositoryModel);
                    // 隐藏附件
                    tv_files_hint.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.GONE);
                }

                tv_title.setText(getTitleTxt(repositoryModel));
                tv_publisher_school.setText(repositoryModel.getPublishUserSchool());
                tv_publisher_name.setText(repositoryModel.getPublishUserName());
                tv_publish_time.setText(repositoryModel.getPublishTime());
                Integer line_state = repositoryModel.getLine_state();
                // A null or non-1 line_state collapses the bottom bar to a height of 1 pixel, and
                // the collection states are left at 0.
                if (line_state == null || line_state != 1) {
                    // 隐藏底部点赞收藏布局
                    ViewGroup.LayoutParams layoutParams = ll_bottom.getLayoutParams();
                    layoutParams.height = 1;
                    ll_bottom.setLayoutParams(layoutParams);
                } else {
                    Integer collectionState = repositoryModel.getCollectionState();
                    // Null is treated as not collected (2); any other value counts as collected
                    // (1).
                    collectionStateOriginal = (collectionState == null || collectionState == 2) ? 2 : 1;
                    setCollectionView(collectionState);
                }

                // The host server address is the base URL, so relative links and image paths in
                // the body resolve against it.
                mWebView.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), repositoryModel.getContext() + addHtml, "text/html", "UTF-8", null);
                if (resourceType != 6) {
                    final List<RepositoryFileModel> fileList = repositoryModel.getFileList();
                    // A null or empty list hides both the hint and the list; otherwise both are
                    // shown and the adapter is built.
                    if (fileList == null || fileList.size() == 0) {
                        tv_files_hint.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        tv_files_hint.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.VISIBLE);
                        setAdapter(fileList);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    private void setCollectionView(Integer repositoryCollectionState) {
        // 2代表未收藏可点击，1代表已经收藏需取消收藏
        collectionStateCurrent = (repositoryCollectionState == null || repositoryCollectionState == 2) ? 2 : 1;
        if (repositoryCollectionState != null && repositoryCollectionState == 1) {
            iv_collection.setImageResource(R.drawable.repository_detail_collection_on);
        } else {
            iv_collection.setImageResource(R.drawable.news_detail_collection_off);
        }
    }

    private void setAdapter(List<RepositoryFileModel> fileList) {
        final RepositoryFileAdapter repositoryFileAdapter = new RepositoryFileAdapter(mContext, fileList);
        recyclerview.setAdapter(repositoryFileAdapter);

        repositoryFileAdapter.setmOnItemClickListener(new RepositoryFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked item is taken from the adapter's data by position, so it matches the
                // list the adapter is showing.
                final RepositoryFileModel repositoryFileModel = (RepositoryFileModel) repositoryFileAdapter.getData().get(position);
                // 增加下载次数
                ApiRepository.addDownloadResource(mContext, resourceId, new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        Log.d("RepositoryDetail", code + "," + errorMsg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Log.d("RepositoryDetail", "add download count, resourceId: " + resourceId);
                    }
                });
                // 下载
                Log.d(TAG_LOG, "onItemClick: " + repositoryFileModel.getFile_path());
                // The download is keyed by the user id, file name and path; on success the file is
                // opened by the same user id and path, and progress updates are ignored.
                DownloadHelper.startDownload(mContext, userModel.getUserId(), repositoryFileModel.getFile_name(), repositoryFileModel.getFile_path(), new HttpComponent.DownloadCallback() {
                    @Override
                    public void onFail(String msg) {
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onProgress(int progressValue, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        DownloadHelper.openFile(mContext, userModel.getUserId(), repositoryFileModel.getFile_path());

                    }

                });
            }

            @Override
            public void onUpLoadClick(int position) {
                final RepositoryFileModel repositoryFileModel = (RepositoryFileModel) repositoryFileAdapter.getData().get(position);
                // The upload runs only after the user confirms the dialog.
                mDialog.showConfirmDialog("确定要上传到云盘吗？", "文件将上传到我的云盘中", new Runnable() {
                    @Override
                    public void run() {
                        upLoadFile(repositoryFileModel);
                    }
                });
            }
        });
    }

    private void upLoadFile(RepositoryFileModel fileModel) {
        // Wraps one file as a single-element JSON array with its path, size, name, type and width
        // and height fixed at "0"; a failed put is printed and the partly filled object is still
        // added.
        JSONArray fileJSONArray = new JSONArray();
        JSONObject fileJsonObject = new JSONObject();
        try {
            fileJsonObject.put("filePath", fileModel.getFile_path());
            fileJsonObject.put("fileSize", fileModel.getFile_size());
            fileJsonObject.put("fileName", fileModel.getFile_name());
            fileJsonObject.put("fileType", fileModel.getFile_type());
            fileJsonObject.put("fileWidth", "0");
            fileJsonObject.put("fileHeight", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileJSONArray.put(fileJsonObject);
        mDialog.showLoadingDialog();
    }

    private CharSequence getTitleTxt(RepositoryModel repositoryModel) {
        // A resourceType outside 1 to 4 leaves iconId at 0, which returns the bare name.
        int iconId = 0;
        switch (resourceType) {
            case 1:
                iconId = R.drawable.repository_pdf_large;
                break;
            case 2:
                iconId = R.drawable.repository_word_large;
                break;
            case 3:
                iconId = R.drawable.repository_ppt_large;
                break;
            case 4:
                iconId = R.drawable.repository_excel_large;
                break;
        }
        if (iconId == 0) {
            return repositoryModel.getName();
        }
        // The "[icon]" placeholder is covered by the image span, e.g. the name "Notes" gives
        // "[icon] Notes" with the span over characters 0 to 6, leaving the space as a gap before
        // the name.
        String title = "[icon] " + repositoryModel.getName();
        SpannableString sb = new SpannableString(title);
        Drawable d = mContext.getResources().getDrawable(iconId);
        // Bounds must be set or the span has no size; the icon is a square of iconSize pixels.
        d.setBounds(0, 0, iconSize, iconSize);
        CenterAlignImageSpan span = new CenterAlignImageSpan(d, ImageSpan.ALIGN_BASELINE);
        sb.setSpan(span, 0, "[icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        toBackActivity();
    }

    private void toBackActivity() {
        // A result is set only when the state changed, e.g. original 2 and current 1 returns +1,
        // while original 1 and current 2 returns -1; toggling twice returns to equal and sets no
        // result.
        if (collectionStateCurrent != collectionStateOriginal) {
            int collectionChangeNum = -1;
            if (collectionStateCurrent < collectionStateOriginal) {
                collectionChangeNum = 1;
            }
            Intent intent = new Intent();
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("collectionChangeNum", collectionChangeNum);
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground so playback does not
        // continue in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @JavascriptInterface
    public void showBigImage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray imgList = jsonObject.getJSONArray("imgList");
            int index = jsonObject.getInt("index");
            // An index at or past the end of the list returns without opening the pager.
            if (imgList == null || imgList.length() <= index) {
                return;
            }
            ArrayList<String> imgs = new ArrayList<>();
            for (int i = 0; i < imgList.length(); i++) {
                imgs.add(imgList.getString(i));
            }
            // The pager opens at the tapped image with the full list and its delete option turned
            // off.
            Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
            intent.putExtra("current_item", index);
            intent.putStringArrayListExtra("photos", imgs);
            intent.putExtra("show_delete", false);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds space pixels below each item and no offset on the other sides.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
