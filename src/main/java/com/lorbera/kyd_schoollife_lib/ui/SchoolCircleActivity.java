/*
 * Shows the class circle feed as a paged, pull-to-refresh list and handles the actions on each
 * row. initViewsAndEvents builds the share URL prefix, wires the adapter's click callbacks and
 * hands the RecyclerView to a PullRefreshAndLoadMoreHelper, which calls loadData for each page.
 * Like and collect send a toggle request and, on success, flip the row's flag and count on the
 * client. Comments go through one bottom-sheet dialog that adds either a first-level comment to a
 * dynamic or a reply under a comment. Each success appends to the adapter's models and refreshes
 * the list instead of reloading the page.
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
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.kyd_schoollife_lib.R;
import com.lorbera.kyd_schoollife_lib.api.ApiCircle;
import com.lorbera.kyd_schoollife_lib.model.CircleDetailModel;
import com.lorbera.kyd_schoollife_lib.model.CommentModal;
import com.lorbera.kyd_schoollife_lib.model.CommentSecModal;
import com.lorbera.kyd_schoollife_lib.model.FirstComment;
import com.lorbera.kyd_schoollife_lib.model.SchoolCircleModel;
import com.lorbera.kyd_schoollife_lib.ui.adapter.SchoolCircleAdapter;
import com.lorbera.share.ShareLibManager;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 班级圈：当前孩子班级的动态，可点赞、收藏、评论和回复、分享、看大图和视频；
 * 班级活动（type 2）和资料（type 4）可查看详情。
 */
public class SchoolCircleActivity extends BaseActivity {
    /**
     * Rows requested per page, and also passed to the helper with the server total when a page
     * arrives.
     */
    private static final int PAGE_SIZE = 10;
    private PullRefreshAndLoadMoreHelper<SchoolCircleAdapter> mPLHelper;
    private SchoolCircleAdapter mAdapter;
    /**
     * Prefix of the share link; a dynamic's id is appended per share, so it must be built before
     * any share click.
     */
    private String shareAddress;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SchoolCircleActivity.class));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        // Reuses the layout named for excellent homework, which holds the multiStateView, ptrFrame
        // and recyclerview_notice views looked up below.
        return R.layout.activity_excellent_homework;
    }

    @Override
    protected void initViewsAndEvents() {
        // Example: with id "abc" the link ends in "/classDynamicsShare/index.html?serverType="
        // plus the server type, then "&id=abc".
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr() + "/classDynamicsShare/index.html?serverType=" + FrameworkLibManager.getLibListener().getServerType() + "&id=";
        initTitleBar("班级圈", true);

        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrameLayout = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerview_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Gives every row a 10dp bottom gap, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtil.dip2px(mContext, 10);
            }
        });
        ptrFrameLayout.addUseLazyPapingTouchSlopView(recyclerView);

        mAdapter = new SchoolCircleAdapter(mContext);
        mAdapter.setOnItemClickListener(new SchoolCircleAdapter.OnItemClickListener() {
            @Override
            public void onSeeDetailClick(int position) {
                // Type "4" opens CircleDetailActivity and any other type opens
                // ActiveDetailActivity; both get the dynamic's id under the "id" extra.
                Intent intent = new Intent(mContext, "4".equals(mAdapter.getList().get(position).getType()) ? CircleDetailActivity.class : ActiveDetailActivity.class);
                intent.putExtra("id", mAdapter.getList().get(position).getId());
                startActivity(intent);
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
                // A null comment list and an empty toUserId select the first-level comment path,
                // and here position is the dynamic's row in the adapter.
                showCommentDialog(null, mAdapter.getList().get(position).getId(), "", position);
            }

            @Override
            public void onShareClick(int position) {
                CircleDetailModel model = mAdapter.getList().get(position);
                // The first image is the share picture; with no images an empty string is passed.
                String imageUrl = ArrayUtil.isEmpty(model.getImageList()) ? "" : model.getImageList().get(0);
                ShareLibManager.OneKeyShare(SchoolCircleActivity.this, model.getText(), "", imageUrl, shareAddress + model.getId());
            }

            @Override
            public void onVideoClick(int position) {
                CircleDetailModel.FileModel file = mAdapter.getList().get(position).getFile();
                SmallVideoPlayerActivity.startActivity(mContext, file.getFile_path(), mAdapter.getList().get(position).getText());
            }

            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                // The pager opens at the first image with deletion hidden, showing the row's whole
                // image list.
                intent.putExtra("current_item", 0);
                intent.putStringArrayListExtra("photos", mAdapter.getList().get(position).getImageList());
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }

            @Override
            public void onAddSecCommentClick(List<CommentModal> commentList, String id, String toUserId, int position) {
                // Here id is the first-level comment, toUserId its author, and position its index
                // in commentList.
                showCommentDialog(commentList, id, toUserId, position);
            }
        });

        // The helper calls loadListData with the page number to fetch, so every page, first load
        // or refresh, goes through loadData.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed in every state of the list.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrameLayout);
        // The empty layout is registered before the helper takes over the state view, so an empty
        // first page shows the circle's empty view.
        multiStateView.setViewForState(R.layout.empty_circle_view, MultiStateView.VIEW_STATE_EMPTY);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // Loading starts only after the refresh frame, state views and load-more footer are wired,
        // beginning at page 1.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        // Each result, success or failure, is handed back to the helper, which owns the list's
        // loading state.
        ApiCircle.getCircleList(mContext, page, PAGE_SIZE, new ApiBase.ResponseMoldel<SchoolCircleModel>() {
            @Override
            public void onSuccess(SchoolCircleModel result) {
                // The helper gets the page's rows, the server's total count and the page size.
                mPLHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mPLHelper.loadingFail(message);
            }
        });
    }

    /*收藏：服务端只做切换，成功后本地切换状态，收藏数跟着加减*/
    private void doCollect(final int position) {
        // The model is captured before the request, so the callback changes that same object.
        final CircleDetailModel model = mAdapter.getList().get(position);
        ApiCircle.addDynamicCollection(mContext, model.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The server only toggles, so the client picks the direction from its own state:
                // "0" becomes "1" with the count +1, any other value becomes "0" with the count
                // −1. Example: "0" and 5 become "1" and 6.
                boolean collect = "0".equals(model.getIfCollected());
                model.setIfCollected(collect ? "1" : "0");
                model.setCollectedCount(model.getCollectedCount() + (collect ? 1 : -1));
                mToast.showMessage(collect ? "收藏成功" : "取消了收藏");
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /*点赞*/
    private void doLike(final int position) {
        final CircleDetailModel model = mAdapter.getList().get(position);
        ApiCircle.addDynamicLike(mContext, model.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Same rule as collecting: "0" becomes liked with the count +1, any other value
                // becomes "0" with the count −1, then the row is redrawn.
                boolean like = "0".equals(model.getIfLike());
                model.setIfLike(like ? "1" : "0");
                model.setLikeCount(model.getLikeCount() + (like ? 1 : -1));
                mToast.showMessage(like ? "点赞成功" : "取消了点赞");
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /*评论输入弹窗：commentList 为空时是对 id 这条动态的一级评论；否则 id 是一级评论，toUserId 是它的作者，position 是它在 commentList 中的位置*/
    private void showCommentDialog(final List<CommentModal> commentList, final String id, final String toUserId, final int position) {
        // A new dialog is built on each call, so no text or state carries over between comments.
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetEdit);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_comment, null);
        dialog.setContentView(view);
        final EditText editContent = view.findViewById(R.id.et_input);
        // Example: a reply to a comment by Li shows the hint "回复 Li"; a first-level comment shows
        // "评论".
        editContent.setHint(ArrayUtil.isEmpty(commentList) ? "评论" : "回复 " + commentList.get(position).getFirstName());
        final Button bt_send = view.findViewById(R.id.bt_send);
        // Send starts disabled and gray until the first text change.
        bt_send.setEnabled(false);
        bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal_gray));
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editContent.getText().toString();
                // Whitespace-only input is rejected with a toast, and the dialog stays open.
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the request, so a failed send only shows the server's
                // message.
                dialog.dismiss();
                if (ArrayUtil.isEmpty(commentList)) {
                    addCommentFirst(id, text, position);
                } else {
                    addCommentSecond(commentList, toUserId, id, text, position);
                }
            }
        });
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, deletions down to empty included, enables the button; the trim
                // check in onClick catches empty input.
                bt_send.setEnabled(true);
                bt_send.setBackground(getResources().getDrawable(R.drawable.corner_btn_normal));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }

    /**
     * On success the server's user name, comment id and user id, with the typed text, form a
     * CommentModal appended to the first-level list of the dynamic at position.
     */
    private void addCommentFirst(String dynamicId, final String text, final int position) {
        ApiCircle.addCommentFirst(mContext, dynamicId, text, new ApiBase.ResponseMoldel<FirstComment>() {
            @Override
            public void onSuccess(FirstComment result) {
                CommentModal comment = new CommentModal();
                comment.setFirstName(result.getUserName());
                comment.setText(text);
                comment.setId(result.getCommentId());
                comment.setUserId(result.getFirstUserId());
                // position is the row index captured when the dialog opened.
                mAdapter.getList().get(position).getCommentFirstList().add(comment);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /**
     * toId is the replied-to user and commentId the first-level comment, swapped from
     * showCommentDialog's argument order.
     */
    private void addCommentSecond(final List<CommentModal> commentList, String toId, String commentId, final String text, final int position) {
        ApiCircle.addCommentSecond(mContext, toId, commentId, text, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String result) {
                CommentSecModal reply = new CommentSecModal();
                // The String result is used as the name of the user who replied.
                reply.setFromName(result);
                reply.setToName(commentList.get(position).getFirstName());
                reply.setText(text);
                // The reply list is created on first use so the add below has a list to append to.
                if (commentList.get(position).getCommentSecondList() == null) {
                    commentList.get(position).setCommentSecondList(new ArrayList<CommentSecModal>());
                }
                commentList.get(position).getCommentSecondList().add(reply);
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }
}
