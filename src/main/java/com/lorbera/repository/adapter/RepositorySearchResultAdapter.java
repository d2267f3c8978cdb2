/*
 * Binds search results from the BaseAdapter's list into item_repository_search_result rows: an
 * icon picked by RepositoryUploadAdapter.typeIcon from showType, the name, and the publisher and
 * publish time joined by two spaces. Row taps go to an optional listener with the adapter
 * position.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.repository.R;
import com.lorbera.repository.model.RepositorySearchResultModel;

/**
 * 资源搜索结果
 */
public class RepositorySearchResultAdapter extends BaseAdapter<RepositorySearchResultModel, RepositorySearchResultAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Checked on each tap, so it can be set or replaced at any time.
     */
    private OnItemClickListener mOnItemClickListener;

    public RepositorySearchResultAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repository_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RepositorySearchResultModel model = getList().get(position);
        // showType uses the same codes as RepositoryModel.type, so the shared mapping applies; for
        // example 6 gives the video icon and 5 the generic file icon.
        holder.iv_type.setImageResource(RepositoryUploadAdapter.typeIcon(model.getShowType()));
        holder.tv_name.setText(model.getName());
        // Two spaces separate the two parts, e.g. a publisher and a time become "publisher  time".
        holder.tv_info.setText(model.getPublishUserName() + "  " + model.getPublishTime());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;
        TextView tv_name, tv_info;

        ViewHolder(View view) {
            super(view);
            iv_type = view.findViewById(R.id.iv_type);
            tv_name = view.findViewById(R.id.tv_name);
            tv_info = view.findViewById(R.id.tv_info);
            // Set once per holder in the constructor; the current position is looked up when
            // tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a row being removed or not yet laid out has NO_POSITION and is
                    // dropped instead of passing -1 on.
                    if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
