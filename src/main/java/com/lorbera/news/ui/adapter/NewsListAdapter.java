/*
 * RecyclerView adapter that binds article list items to rows, using the list kept by BaseAdapter.
 * Null counts show as 0, and the cover image is hidden when there is no URL. A row tap reports its
 * current adapter position to the optional listener, which looks up the item at that index in
 * getList().
 */
package com.lorbera.news.ui.adapter;

import android.content.Context;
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
import com.lorbera.news.model.NewsModel;

/**
 * 校园资讯列表：标题、来源、时间、阅读数、点赞数和封面图
 */
public class NewsListAdapter extends BaseAdapter<NewsModel, NewsListAdapter.NewsViewHolder> {

    /**
     * Optional; without it, row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public NewsListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_list, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        NewsModel model = getList().get(position);
        holder.tv_news_title.setText(model.getTitle());
        holder.tv_news_source.setText(model.getSource());
        holder.tv_news_time.setText(model.getPublishTime());
        // Boxed counts may be null and render as 0; for example, a null read count shows 0阅读.
        holder.tv_news_read.setText((model.getReadCount() == null ? 0 : model.getReadCount()) + "阅读");
        holder.tv_news_like.setText((model.getLikeCount() == null ? 0 : model.getLikeCount()) + "赞");
        // Visibility is set in both branches because holders are recycled. A row without an image
        // must not keep the image shown by a previous row.
        if (TextUtils.isEmpty(model.getImageUrl())) {
            holder.iv_news_image.setVisibility(View.GONE);
        } else {
            holder.iv_news_image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), holder.iv_news_image, R.drawable.news_image_default);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_news_title, tv_news_source, tv_news_time, tv_news_read, tv_news_like;
        ImageView iv_news_image;

        NewsViewHolder(View view) {
            super(view);
            tv_news_title = view.findViewById(R.id.tv_news_title);
            tv_news_source = view.findViewById(R.id.tv_news_source);
            tv_news_time = view.findViewById(R.id.tv_news_time);
            tv_news_read = view.findViewById(R.id.tv_news_read);
            tv_news_like = view.findViewById(R.id.tv_news_like);
            iv_news_image = view.findViewById(R.id.iv_news_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps that arrive while the row has no adapter position, so the
                    // listener never receives NO_POSITION.
                    if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
