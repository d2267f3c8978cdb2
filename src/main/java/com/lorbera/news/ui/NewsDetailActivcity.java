/*
 * Loads one article by id. On success it shows the body in a WebView and sets the like and collect
 * labels, then fetches recommendations and the first three comments. The loaded detail object is
 * the shared state: the like and collect buttons do nothing until it exists, and each successful
 * toggle flips its fields and redraws from it. Like changes add up in likeChangedNum and go into
 * the result with the list position, so the list that opened this page can update its row.
 * Returning from the comment page reloads the comment preview.
 */
package com.lorbera.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.news.R;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsCommentTotalModel;
import com.lorbera.news.model.NewsDetailModel;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.ui.adapter.NewsCommentAdapter;
import com.lorbera.news.ui.adapter.NewsListAdapter;

import java.util.List;

/**
 * 资讯详情：正文、点赞、收藏、相关推荐和最新评论。从首页列表打开时（请求码 2000）结果带回
 * position 和 likeChangedNum（本页点赞数的净变化）。
 */
public class NewsDetailActivcity extends BaseActivity {

    /**
     * Public so the opening fragment can match this request code when it reads the result.
     */
    public static final int REQUEST_CODE = 2000;
    /**
     * Used only to recognise a return from the comment page.
     */
    private static final int REQUEST_CODE_COMMENT = 1;

    private String id;
    /**
     * Stays -1 when the page is opened through startActivity, which passes no position.
     */
    private int position = -1;
    /**
     * Net like change during this visit. Liking and then unliking gives +1 and then 0, so the
     * result reports 0.
     */
    private int likeChangedNum;
    /**
     * Null until the first successful load. The like and collect handlers check it before doing
     * anything.
     */
    private NewsDetailModel detail;

    private MultiStateView multiStateView;
    private TextView tv_detail_title, tv_detail_source, tv_detail_like, tv_detail_collect, tv_comment_label;
    private WebView webview_content;
    private NewsListAdapter mRecommendAdapter;
    private NewsCommentAdapter mCommentAdapter;

    /**
     * Opens the page without a position and without waiting for a result; recommended articles are
     * opened this way.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, NewsDetailActivcity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Opens the page from a fragment and passes the list position, so the result can be matched to
     * that row. The fragment receives the result under REQUEST_CODE.
     */
    public static void startActivityForResult(Fragment fragment, String id, int position) {
        Intent intent = new Intent(fragment.getContext(), NewsDetailActivcity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        id = extras.getString("id");
        position = extras.getInt("position", -1);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("资讯详情", true);
        multiStateView = $(R.id.multiStateView);
        tv_detail_title = $(R.id.tv_detail_title);
        tv_detail_source = $(R.id.tv_detail_source);
        webview_content = $(R.id.webview_content);
        tv_comment_label = $(R.id.tv_comment_label);
        tv_detail_like = $(R.id.tv_detail_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike();
            }
        });
        tv_detail_collect = $(R.id.tv_detail_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCollect();
            }
        });
        // Both the write-comment and all-comments entries open the comment page for a result, so
        // returning from it refreshes the preview.
        View.OnClickListener toComment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsCommentActivcity.class);
                intent.putExtra("newsId", id);
                startActivityForResult(intent, REQUEST_CODE_COMMENT);
            }
        };
        $(R.id.tv_write_comment, toComment);
        $(R.id.tv_all_comment, toComment);

        RecyclerView recyclerviewRecommend = $(R.id.recyclerview_recommend);
        recyclerviewRecommend.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off, so these lists move with the enclosing page instead of
        // scrolling on their own.
        recyclerviewRecommend.setNestedScrollingEnabled(false);
        mRecommendAdapter = new NewsListAdapter(mContext);
        mRecommendAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Each recommended article opens a new detail page on top of this one with no
                // position, so likes made there never report back to a list.
                startActivity(mContext, mRecommendAdapter.getList().get(pos).getId());
            }
        });
        recyclerviewRecommend.setAdapter(mRecommendAdapter);

        RecyclerView recyclerviewComment = $(R.id.recyclerview_comment);
        recyclerviewComment.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerviewComment.setNestedScrollingEnabled(false);
        mCommentAdapter = new NewsCommentAdapter(mContext);
        recyclerviewComment.setAdapter(mCommentAdapter);

        // The error view's retry button runs the whole load again, and recommendations and
        // comments follow once it succeeds.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        loadDetail();
    }

    private void loadDetail() {
        // Shows the loading state on every call, including retries.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiNews.detail(mContext, id, new ApiBase.ResponseMoldel<NewsDetailModel>() {
            @Override
            public void onSuccess(NewsDetailModel result) {
                detail = result;
                tv_detail_title.setText(result.getTitle());
                tv_detail_source.setText(result.getSource() + "  " + result.getPublishTime() + "  " + result.getReadCount() + "阅读");
                // The body is HTML text loaded with no base URL, so relative links and images in
                // it have nothing to resolve against.
                webview_content.loadDataWithBaseURL(null, result.getContent(), "text/html", "utf-8", null);
                bindLikeAndCollect();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // Recommendations and comments are requested only after the detail succeeds, so a
                // failed load leaves both lists empty.
                loadRecommend();
                loadComments();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.framework_error_msg)).setText(message);
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }

    private void loadRecommend() {
        ApiNews.getRecommendList(mContext, id, new ApiBase.ResponseMoldel<List<NewsModel>>() {
            @Override
            public void onSuccess(List<NewsModel> result) {
                // The heading appears only when at least one item came back. It is also hidden
                // when the request fails.
                $(R.id.tv_recommend_label).setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
                mRecommendAdapter.setList(result);
                mRecommendAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                $(R.id.tv_recommend_label).setVisibility(View.GONE);
            }
        });
    }

    /*最新的 3 条评论*/
    private void loadComments() {
        // Page 1 with size 3 and an empty comment id, so the preview holds at most three top-level
        // comments.
        ApiNews.comments(mContext, id, "", 1, 3, new ApiBase.ResponseMoldel<NewsCommentTotalModel>() {
            @Override
            public void onSuccess(NewsCommentTotalModel result) {
                // The label shows the overall total, not the number of items listed; for example,
                // 12 comments display as 评论 (12).
                tv_comment_label.setText("评论 (" + result.getTotal() + ")");
                // The all-comments link is hidden when there are no comments.
                $(R.id.tv_all_comment).setVisibility(result.getTotal() > 0 ? View.VISIBLE : View.GONE);
                mCommentAdapter.setList(result.getDatas());
                mCommentAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    /**
     * Redraws both buttons from detail alone, so this is the one place where their text and colour
     * follow the model's flags.
     */
    private void bindLikeAndCollect() {
        tv_detail_like.setText((detail.getIfLike() == 1 ? "已赞 " : "赞 ") + detail.getLikeCount());
        tv_detail_like.setTextColor(detail.getIfLike() == 1 ? Color.parseColor("#FF6A3D") : Color.parseColor("#666666"));
        tv_detail_collect.setText(detail.getIfCollect() == 1 ? "已收藏" : "收藏");
        tv_detail_collect.setTextColor(detail.getIfCollect() == 1 ? Color.parseColor("#FF6A3D") : Color.parseColor("#666666"));
    }

    private void doLike() {
        // Ignored until the detail has loaded, because the toggle reads the current flag from it.
        if (detail == null) {
            return;
        }
        ApiNews.praise(mContext, id, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The change is worked out from the old flag before it flips. Liked with 10 likes
                // becomes unliked with 9, and likeChangedNum drops by 1.
                int change = detail.getIfLike() == 1 ? -1 : 1;
                detail.setIfLike(detail.getIfLike() == 1 ? 0 : 1);
                detail.setLikeCount(detail.getLikeCount() + change);
                likeChangedNum += change;
                mToast.showMessage(change > 0 ? "点赞成功" : "取消了点赞");
                bindLikeAndCollect();
                // The result is rewritten after every successful toggle, so the last write carries
                // the running total. Position may be -1 when the page was not opened from a list.
                Intent data = new Intent();
                data.putExtra("position", position);
                data.putExtra("likeChangedNum", likeChangedNum);
                setResult(Activity.RESULT_OK, data);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    private void doCollect() {
        // Collecting has no count, so only the flag flips and nothing goes into the activity
        // result.
        if (detail == null) {
            return;
        }
        ApiNews.collect(mContext, id, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                detail.setIfCollect(detail.getIfCollect() == 1 ? 0 : 1);
                mToast.showMessage(detail.getIfCollect() == 1 ? "收藏成功" : "取消了收藏");
                bindLikeAndCollect();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the preview whenever the comment page returns, whatever its result code, but
        // only if the detail has already loaded.
        if (requestCode == REQUEST_CODE_COMMENT && detail != null) {
            loadComments();
        }
    }
}
