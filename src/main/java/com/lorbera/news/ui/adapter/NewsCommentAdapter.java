/*
 * RecyclerView adapter that binds comment models to item rows, using the list kept by the
 * framework BaseAdapter. Whether a listener is set switches the rows between display-only and
 * interactive. Without one, row and like taps are ignored and the delete button stays hidden.
 * Clicks report the row's adapter position, and the activity looks up the model at that index in
 * the same list.
 */
package com.lorbera.news.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.news.R;
import com.lorbera.news.model.NewsCommentModel;

/**
 * 资讯评论列表；未设置监听时只展示（详情页），评论页可点赞、删除自己的评论、查看回复
 */
public class NewsCommentAdapter extends BaseAdapter<NewsCommentModel, NewsCommentAdapter.CommentViewHolder> {

    /**
     * Read at bind time to decide whether delete is visible, so it should be set before any rows
     * are bound.
     */
    private OnItemClickListener mOnItemClickListener;

    public NewsCommentAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        NewsCommentModel model = getList().get(position);
        ImageLoaderHelper.displayImage(mContext, model.getUserImage(), holder.iv_comment_head, R.drawable.default_user_head);
        holder.tv_comment_name.setText(model.getUserName());
        holder.tv_comment_time.setText(model.getCreateTime());
        // A reply with a target name reads as 回复 name：content. An empty or null name shows the
        // content alone.
        holder.tv_comment_content.setText(TextUtils.isEmpty(model.getToName()) ? model.getContent() : "回复 " + model.getToName() + "：" + model.getContent());
        // The like label and colour follow ifLike == 1; any other value shows the plain state.
        holder.tv_comment_like.setText((model.getIfLike() == 1 ? "已赞 " : "赞 ") + model.getLikeCount());
        holder.tv_comment_like.setTextColor(model.getIfLike() == 1 ? Color.parseColor("#FF6A3D") : Color.parseColor("#999999"));
        // The reply label is hidden when the count is zero; for example, 3 shows 3条回复.
        holder.tv_comment_reply.setVisibility(model.getReplyCount() > 0 ? View.VISIBLE : View.GONE);
        holder.tv_comment_reply.setText(model.getReplyCount() + "条回复");
        // Delete shows only when a listener is set and ifMine == 1. Its click handler relies on
        // this and calls the listener without checking for null.
        holder.tv_comment_delete.setVisibility(mOnItemClickListener != null && model.getIfMine() == 1 ? View.VISIBLE : View.GONE);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onLikeClick(int position);

        void onDeleteClick(int position);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_comment_head;
        TextView tv_comment_name, tv_comment_time, tv_comment_content, tv_comment_like, tv_comment_reply, tv_comment_delete;

        CommentViewHolder(View view) {
            super(view);
            iv_comment_head = view.findViewById(R.id.iv_comment_head);
            tv_comment_name = view.findViewById(R.id.tv_comment_name);
            tv_comment_time = view.findViewById(R.id.tv_comment_time);
            tv_comment_content = view.findViewById(R.id.tv_comment_content);
            tv_comment_like = view.findViewById(R.id.tv_comment_like);
            tv_comment_reply = view.findViewById(R.id.tv_comment_reply);
            tv_comment_delete = view.findViewById(R.id.tv_comment_delete);
            // Row taps and like taps pass on the holder's current adapter position, not the
            // position it had when it was bound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            tv_comment_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLikeClick(getAdapterPosition());
                    }
                }
            });
            tv_comment_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only while the button is visible, which requires a listener.
                    mOnItemClickListener.onDeleteClick(getAdapterPosition());
                }
            });
        }
    }
}
