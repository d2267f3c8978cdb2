/*
 * Screen that shows a paged list of goodWrok items for one chapterId and lets the user open
 * details, collect, like, comment, share, play videos and view photos. initViewsAndEvents wires
 * the RecyclerView, the ExcellentHomeworkAdapter click callbacks and a
 * PullRefreshAndLoadMoreHelper. The helper's loadListData callback calls loadData, which fetches
 * PAGE_SIZE items per page through ApiGoodWork and feeds them back to the helper. Collect, like
 * and comment actions change the adapter's list items only after the server reports success, then
 * call dataSetChange to redraw. Leaving the screen posts a back event on the default EventBus.
 */
package com.lorbera.kyd_schoollife_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.kyd_schoollife_lib.R;
import com.lorbera.kyd_schoollife_lib.api.ApiGoodWork;
import com.lorbera.kyd_schoollife_lib.model.CircleDetailModel;
import com.lorbera.kyd_schoollife_lib.model.CommentModal;
import com.lorbera.kyd_schoollife_lib.model.CommentSecModal;
import com.lorbera.kyd_schoollife_lib.model.FirstComment;
import com.lorbera.kyd_schoollife_lib.model.SchoolCircleModel;
import com.lorbera.kyd_schoollife_lib.ui.adapter.ExcellentHomeworkAdapter;
import com.lorbera.share.ShareLibManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class ExcellentHomeworkActivity extends BaseActivity {
    private PullRefreshAndLoadMoreHelper<ExcellentHomeworkAdapter> mPLHelper;
    private ExcellentHomeworkAdapter mAdapter;
    /**
     * Used both as the count sent to the server and as the page size handed to
     * loadingSuccessByTotalCount together with the server total.
     */
    private int PAGE_SIZE = 10;
    private String chapterId;
    /**
     * Share link prefix that ends in an id= query parameter; onShareClick appends the item id to
     * it.
     */
    private String shareAddress;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ExcellentHomeworkActivity.class));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from the launching intent's extras and sent with every list request made by
        // loadData.
        chapterId = extras.getString("chapterId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_excellent_homework;
    }

    @Override
    protected void initViewsAndEvents() {
        //分享地址
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr() + "/classDynamicsShare/index.html?serverType=" + FrameworkLibManager.getLibListener().getServerType() + "&id=";

        initTitleBar("优秀作业", true);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title bar back button through onBackPressed, so it also posts the
                // back event.
                ExcellentHomeworkActivity.this.onBackPressed();
            }
        });

        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrameLayout = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerview_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 10dp converted to pixels for the current density; SpacesItemDecoration decides where the
        // space goes.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 10)));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        ptrFrameLayout.addUseLazyPapingTouchSlopView(recyclerView);

        mAdapter = new ExcellentHomeworkAdapter(mContext);
        mAdapter.setOnItemClickListener(new ExcellentHomeworkAdapter.OnItemClickListener() {
            @Override
            public void onSeeDetailClick(int position) {
                // Type "4" opens CircleDetailActivity; any other type, including null (equals is
                // called on the literal), opens ActiveDetailActivity. Both receive the item id
                // under the key id.
                if ("4".equals(mAdapter.getList().get(position).getType())) {
                    Intent intent = new Intent(ExcellentHomeworkActivity.this, CircleDetailActivity.class);
                    intent.putExtra("id", mAdapter.getList().get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ExcellentHomeworkActivity.this, ActiveDetailActivity.class);
                    intent.putExtra("id", mAdapter.getList().get(position).getId());
                    startActivity(intent);
                }
            }

            @Override
            public void onCollectClick(int position) {
                doCollect(position);
            }

            @Override
            public void onLikeClick(int position) {
                doLike(position);
            }

            @Override
            public void onPingLunClick(int position) {
                // Passes a null comment list and an empty toId, the combination the dialog's send
                // handler tests for to post a first-level comment on this item's id.
                showFullScreenDialog(null, mAdapter.getList().get(position).getId(), "", position);
            }

            @Override
            public void onShareClick(int position) {
                // Uses the item's first image when its list is non-null and non-empty, otherwise a
                // fixed fallback image.
                String imageUrl = (mAdapter.getList().get(position).getImageList() != null && mAdapter.getList().get(position).getImageList().size() > 0) ? mAdapter.getList().get(position).getImageList().get(0) : "https://images.example/share/512.png";
                String title = mAdapter.getList().get(position).getTeacherName();
                String content = mAdapter.getList().get(position).getText();

                // The item text becomes the share content and the title argument is empty; the
                // link is shareAddress with the item id appended.
                ShareLibManager.OneKeyShare(ExcellentHomeworkActivity.this, content, "", imageUrl, shareAddress + mAdapter.getList().get(position).getId());
            }

            @Override
            public void onVideoClick(int position) {
                String videoUrl = mAdapter.getList().get(position).getFile().getFile_path();
                String videoTitle = mAdapter.getList().get(position).getFile().getFile_name();
                SmallVideoPlayerActivity.startActivity(ExcellentHomeworkActivity.this, videoUrl, videoTitle);
            }

            @Override
            public void onSeeBigPhotoClick(int position) {
                // Opens the photo pager at the first image of the item's list with the delete
                // button hidden.
                Intent intent = new Intent(ExcellentHomeworkActivity.this, PhotoPagerActivity.class);
                //第几张图片
                intent.putExtra("current_item", 0);
                //图片网址列表
                intent.putStringArrayListExtra("photos", mAdapter.getList().get(position).getImageList());
                //是否显示右上角的管理按钮（删除）
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }

            @Override
            public void onAddSecCommentClick(List<CommentModal> commentFirstList, String toId, String dynamicId, int position) {
                // Arguments are forwarded in the order they arrive, so the adapter's toId fills
                // the dialog's dynamicId parameter and its dynamicId fills toId.
                showFullScreenDialog(commentFirstList, toId, dynamicId, position);
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
                TLog.i(TAG_LOG, "initViewsAndEvents -- loadListData ...");
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Returns true unconditionally, so this screen never blocks a pull-to-refresh.
                return true;
            }
        });

        //设置是否支持下拉刷新
        mPLHelper.addPullToRefrensh(ptrFrameLayout);

        //设置空布局
        multiStateView.setViewForState(R.layout.empty_circle_view, MultiStateView.VIEW_STATE_EMPTY);
        // The empty layout is registered on multiStateView just before the helper is given that
        // view for its first-load and failure states.
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        //设置加载更多布局
        mPLHelper.addLoadMoreView();

        //第一次进入自动开启加载
        mPLHelper.loadingStart(1);
    }

    /*收藏*/
    private void doCollect(int position) {
        // State is toggled locally only in onSuccess, so a failed request leaves the item
        // untouched and only shows the server message.
        ApiGoodWork.addDynamicCollection(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                int collectedCount = mAdapter.getList().get(position).getCollectedCount();
                // Any value other than "0" counts as collected. Example: "0" with a count of 5
                // becomes "1" with 6, and "1" with 6 goes back to "0" with 5.
                if (mAdapter.getList().get(position).getIfCollected().equals("0")) {
                    //当前未收藏，点击完成已收藏
                    mAdapter.getList().get(position).setIfCollected("1");
                    collectedCount = collectedCount + 1;
                    mToast.showMessage("收藏成功");
                } else {
                    //当前是已收藏，点击完成后是没收藏
                    mAdapter.getList().get(position).setIfCollected("0");
                    collectedCount = collectedCount - 1;
                    mToast.showMessage("取消了收藏");
                }
                mAdapter.getList().get(position).setCollectedCount(collectedCount);
                // Redraws from the changed item; the list is not fetched again.
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /*点赞*/
    private void doLike(int position) {
        ApiGoodWork.addDynamicLike(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                int likeCount = mAdapter.getList().get(position).getLikeCount();
                // Mirrors doCollect: "0" flips to "1" and adds one, and any other value flips to
                // "0" and subtracts one; for example, 3 likes becomes 4.
                if (mAdapter.getList().get(position).getIfLike().equals("0")) {
                    //当前未点赞，点击完成已点赞
                    mAdapter.getList().get(position).setIfLike("1");
                    likeCount = likeCount + 1;
                    mToast.showMessage("点赞成功");
                } else {
                    //当前是已点赞，点击完成后是没点赞
                    mAdapter.getList().get(position).setIfLike("0");
                    likeCount = likeCount - 1;
                    mToast.showMessage("取消了点赞");
                }
                mAdapter.getList().get(position).setLikeCount(likeCount);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    private void loadData(int page) {
        TLog.i(TAG_LOG, "loadData ... page :" + page);
        ApiGoodWork.appPageList(mContext, chapterId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<SchoolCircleModel>() {
            @Override
            public void onSuccess(SchoolCircleModel result) {
                List<CircleDetailModel> datas = result.getDatas();
                // Hands this page, the server total and PAGE_SIZE to the helper, which holds the
                // paging state; for example, a total of 23 at 10 per page spans pages 1 to 3.
                mPLHelper.loadingSuccessByTotalCount(datas, result.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The failure message goes to the helper for its failure state rather than to a
                // toast.
                mPLHelper.loadingFail(message);
            }
        });
    }

    /*评论输入弹窗：无toId且无评论列表时发一级评论，否则发二级评论*/
    public void showFullScreenDialog(List<CommentModal> commentFirstList, String dynamicId, String toId, int position) {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_comment, null);
        dialog.setContentView(view);
        final EditText editContent = view.findViewById(R.id.et_input);
        editContent.setHint("评论");
        final Button bt_send = view.findViewById(R.id.bt_send);
        // Send starts disabled and gray; the watcher below enables it on the first text change.
        bt_send.setEnabled(false);
        bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal_gray));
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check is needed because the watcher enables the button on any change,
                // including deleting back to empty or typing only spaces. The check trims the
                // text, but the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    Toast.makeText(ExcellentHomeworkActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request is made, so a failed post only shows a
                    // toast and the typed text is not kept.
                    dialog.dismiss();
                    if (TextUtils.isEmpty(toId) && ArrayUtil.isEmpty(commentFirstList)) {
                        addCommentFirst(dynamicId, editContent.getText().toString(), position);
                    } else {
                        addCommentSecond(commentFirstList, toId, dynamicId, editContent.getText().toString(), position);
                    }
                }
            }
        });
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The button is never disabled again, even if the field is cleared; the empty
                // check in the click handler covers that case.
                bt_send.setEnabled(true);
                bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
    }

    /*添加一级评论*/
    private void addCommentFirst(String dynamicId, String inputText, int position) {
        ApiGoodWork.addCommentFirst(mContext, dynamicId, inputText, new ApiBase.ResponseMoldel<FirstComment>() {
            @Override
            public void onSuccess(FirstComment result) {
                CommentModal commentModal = new CommentModal();
                commentModal.setFirstName(result.getUserName());
                commentModal.setText(inputText);
                commentModal.setId(result.getCommentId());
                commentModal.setUserId(result.getFirstUserId());
                // The new comment is built from the server's ids and name plus the locally typed
                // text, then appended to the item's first-level list so it shows without a reload.
                mAdapter.getList().get(position).getCommentFirstList().add(commentModal);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /*添加二级评论*/
    private void addCommentSecond(List<CommentModal> commentFirstList, String toId, String commentId, String inputText, int position) {
        ApiGoodWork.addCommentSecond(mContext, toId, commentId, inputText, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String result) {
                CommentSecModal commentSecModal = new CommentSecModal();
                // The String result becomes the reply author's name; the target name comes from
                // the first-level comment at position in the list passed in.
                commentSecModal.setFromName(result);
                commentSecModal.setText(inputText);
                commentSecModal.setToName(commentFirstList.get(position).getFirstName());
                // Creates the second-level list on the first reply so the add below has a list to
                // append to.
                if (commentFirstList.get(position).getCommentSecondList() == null) {
                    ArrayList<CommentSecModal> commentSec = new ArrayList<>();
                    commentFirstList.get(position).setCommentSecondList(commentSec);
                }
                commentFirstList.get(position).getCommentSecondList().add(commentSecModal);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then listeners receive EVENTCODE_SCHOOL_LIFE_BACK; both
        // the system back key and the title bar back button reach this method.
        EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_SCHOOL_LIFE_BACK));
    }

    /**
     * Adds space below every item and above the first one only, so with 10dp the gap above the
     * list and each gap between cards are all 10dp.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            // getChildLayoutPosition gives the layout index, so only the row at index 0 gets top
            // space; for example, rows 0 and 1 get 10dp and 0 on top.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
