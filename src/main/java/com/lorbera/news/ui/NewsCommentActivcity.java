/*
 * Shows the paged comment list for one article, or, when a comment id is passed, the replies under
 * that comment with the parent shown above them. initViewsAndEvents sets up a pull-to-refresh and
 * load-more helper, which asks loadData for each page by number. Sending, liking and deleting each
 * call the server and then reload the list or patch the adapter's list in place. Whether commentId
 * is empty decides the title, the hint, whether item taps open a reply page and which insert call
 * is used. Successful sends and deletes set RESULT_OK so the opener can reload its comments.
 */
package com.lorbera.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.news.R;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.InsertModel;
import com.lorbera.news.model.NewsCommentModel;
import com.lorbera.news.model.NewsCommentTotalModel;
import com.lorbera.news.ui.adapter.NewsCommentAdapter;

/**
 * 资讯评论页。extras：newsId；commentId 不为空时是这条评论的回复页（顶部显示该评论，发送即回复它）；
 * fromPush 为 true（推送打开）时返回会回到首页。
 */
public class NewsCommentActivcity extends BaseActivity {

    /**
     * Sent to the server as the page size and passed to the helper alongside the total. For
     * example, a total of 32 spans three pages of up to 15.
     */
    private static final int PAGE_SIZE = 15;

    private String newsId;
    /**
     * Null or empty means the top-level comment list; otherwise this is the id of the comment
     * whose replies are shown.
     */
    private String commentId;
    /**
     * Read with a default of false, so only an explicit true enables the home-page fallback on
     * back.
     */
    private boolean fromPush;

    private NewsCommentAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<NewsCommentAdapter> mPLHelper;
    private EditText et_comment;

    @Override
    protected void getBundleExtras(Bundle extras) {
        newsId = extras.getString("newsId");
        commentId = extras.getString("commentId");
        fromPush = extras.getBoolean("fromPush", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_comment;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(TextUtils.isEmpty(commentId) ? "评论" : "评论详情", true);
        // The title bar's back button goes through onBackPressed, so the push-launch fallback
        // applies to it as well.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et_comment = $(R.id.et_comment);
        et_comment.setHint(TextUtils.isEmpty(commentId) ? "写评论..." : "写回复...");
        $(R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrameLayout = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ptrFrameLayout.addUseLazyPapingTouchSlopView(recyclerView);

        mAdapter = new NewsCommentAdapter(mContext);
        // Item taps open a reply page only from the top-level list. On a reply page a tap does
        // nothing, so replies never nest deeper.
        mAdapter.setOnItemClickListener(new NewsCommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 评论列表里点一条评论进入它的回复页
                if (TextUtils.isEmpty(commentId)) {
                    Intent intent = new Intent(mContext, NewsCommentActivcity.class);
                    intent.putExtra("newsId", newsId);
                    // The new page gets only newsId and commentId, so fromPush defaults to false
                    // there.
                    intent.putExtra("commentId", mAdapter.getList().get(position).getId());
                    startActivity(intent);
                }
            }

            @Override
            public void onLikeClick(int position) {
                doLike(position);
            }

            @Override
            public void onDeleteClick(final int position) {
                mDialog.showConfirmDialog(null, "确定删除这条评论吗？", new Runnable() {
                    @Override
                    public void run() {
                        doDelete(position);
                    }
                });
            }
        });

        // The helper owns the paging state and requests every page through loadListData.
        // checkCanDoRefresh returns true unconditionally, so pull-to-refresh is never blocked
        // here.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrameLayout);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // Starts at page 1. The same call is reused after a successful send to reload from the
        // top.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        // A null commentId is sent as an empty string, the same value the detail page uses to
        // request top-level comments.
        ApiNews.comments(mContext, newsId, commentId == null ? "" : commentId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<NewsCommentTotalModel>() {
            @Override
            public void onSuccess(NewsCommentTotalModel result) {
                // The parent header is shown only when the response carries a comment. Nothing
                // here hides it again, and it is refilled whenever a later page also carries one.
                if (result.getComment() != null) {
                    NewsCommentModel comment = result.getComment();
                    $(R.id.ll_reply_to).setVisibility(View.VISIBLE);
                    ((TextView) $(R.id.tv_reply_to_name)).setText(comment.getUserName());
                    ((TextView) $(R.id.tv_reply_to_content)).setText(comment.getContent());
                }
                // The helper receives the total and the page size along with the items, instead of
                // a has-more flag.
                mPLHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The failure text goes to the helper rather than to a toast.
                mPLHelper.loadingFail(message);
            }
        });
    }

    private void sendComment() {
        // The text is trimmed first, so input made only of whitespace counts as empty and is
        // rejected before any request is sent.
        String content = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast.showMessage("请输入评论内容");
            return;
        }
        // One listener serves both insert calls, so top-level comments and replies finish the same
        // way.
        ApiBase.ResponseMoldel<InsertModel> listener = new ApiBase.ResponseMoldel<InsertModel>() {
            @Override
            public void onSuccess(InsertModel result) {
                mToast.showMessage("评论成功");
                et_comment.setText("");
                KeyboardUtil.hideSoftKeyboard(NewsCommentActivcity.this);
                // Tells whichever screen started this one that its comments changed.
                setResult(RESULT_OK);
                // Reloads from page 1 so the new comment appears where the server puts it, rather
                // than being inserted locally.
                mPLHelper.loadingStart(1);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        };
        // An empty commentId posts a top-level comment. Otherwise the overload that takes
        // commentId posts a reply to that comment.
        if (TextUtils.isEmpty(commentId)) {
            ApiNews.commentInsert(mContext, newsId, content, listener);
        } else {
            ApiNews.commentInsert(mContext, newsId, commentId, content, listener);
        }
    }

    private void doLike(final int position) {
        // Captures the row's model at tap time. Its local like state changes only after the server
        // call succeeds.
        final NewsCommentModel model = mAdapter.getList().get(position);
        ApiNews.commentLike(mContext, model.getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The count changes before the flag flips, because both lines read the old ifLike.
                // Liked with 5 likes becomes 4 likes and unliked; unliked with 5 likes becomes 6
                // likes and liked.
                model.setLikeCount(model.getLikeCount() + (model.getIfLike() == 1 ? -1 : 1));
                model.setIfLike(model.getIfLike() == 1 ? 0 : 1);
                // Redraws only this row, not the whole list.
                mAdapter.dataSetChangeItemChanged(position);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    private void doDelete(final int position) {
        ApiNews.commentDelete(mContext, mAdapter.getList().get(position).getId(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                mToast.showMessage("删除成功");
                // Tells the opener that its comments changed.
                setResult(RESULT_OK);
                // Removes only this row locally; the list is not fetched again.
                mAdapter.dataSetChangeItemRemoved(position);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 从推送直接打开时没有上一页，返回到首页
        if (fromPush && isTaskRoot() && FrameworkLibManager.getLibListener().getMainPage() != null) {
            startActivity(new Intent(mContext, FrameworkLibManager.getLibListener().getMainPage()));
        }
        super.onBackPressed();
    }
}
