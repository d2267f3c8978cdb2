/*
 * Binds each attachment's name and size into item_repository_file rows and forwards two kinds of
 * tap, the whole row and the upload view, to one listener by adapter position. With no listener
 * set, taps do nothing.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.repository.R;
import com.lorbera.repository.model.RepositoryFileModel;

import java.util.List;

/**
 * 资源附件列表：点击行下载，按钮上传到云盘
 */
public class RepositoryFileAdapter extends BaseQuickAdapter<RepositoryFileModel, BaseViewHolder> {

    /**
     * onItemClick fires for a tap on the row, onUpLoadClick for a tap on the tv_file_upload view;
     * both receive the adapter position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onUpLoadClick(int position);
    }

    /**
     * Read when a tap happens, not at bind time, so it can be set after rows are shown.
     */
    private OnItemClickListener mOnItemClickListener;

    public RepositoryFileAdapter(Context context, List<RepositoryFileModel> data) {
        super(R.layout.item_repository_file, data);
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, RepositoryFileModel item) {
        holder.setText(R.id.tv_file_name, item.getFile_name());
        // Size is shown as the model's string as-is, with no formatting.
        holder.setText(R.id.tv_file_size, item.getFile_size());
        // Handlers are set again on every bind and ask the holder for its position when tapped, so
        // a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.getView(R.id.tv_file_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onUpLoadClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
