/*
 * Lists the user's uploads from the BaseAdapter list, each row showing a type icon, name and
 * publish time, plus a checkbox visible only in edit mode. The checkbox state is read from each
 * model's check flag, and changes are reported through OnCheckedChangeListener with the row
 * position; the adapter itself never calls setCheck, so the model only changes if that listener
 * updates it. Outside edit mode a row tap goes to OnItemClickListener instead. typeIcon is shared
 * with RepositorySearchResultAdapter.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.repository.R;
import com.lorbera.repository.model.RepositoryModel;

/**
 * 我的上传：编辑模式下每行可勾选，点击行改变勾选；否则点击行打开详情
 */
public class RepositoryUploadAdapter extends BaseAdapter<RepositoryModel, RepositoryUploadAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    /**
     * Called only when not in edit mode.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives both direct checkbox taps and row taps in edit mode, since the latter toggle the
     * checkbox.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Read at bind time for checkbox visibility and at tap time in the holder; after setEdit the
     * caller must refresh the list for visibility to change.
     */
    private boolean isEdit;

    public RepositoryUploadAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /** 资源类型的图标：1 pdf，2 word，3 ppt，4 excel，6 视频，其他为通用文件 */
    public static int typeIcon(int type) {
        // Any code not listed, such as 5 or 0, falls to the generic file icon.
        switch (type) {
            case 1:
                return R.drawable.repository_pdf_large;
            case 2:
                return R.drawable.repository_word_large;
            case 3:
                return R.drawable.repository_ppt_large;
            case 4:
                return R.drawable.repository_excel_large;
            case 6:
                return R.drawable.repository_video_large;
            default:
                return R.drawable.repository_file_large;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repository_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RepositoryModel model = getList().get(position);
        holder.iv_type.setImageResource(typeIcon(model.getType()));
        holder.tv_name.setText(model.getName());
        holder.tv_info.setText(model.getPublishTime());
        // The old listener is removed before setChecked, otherwise restoring a recycled row's
        // state would report a change for the previously bound item.
        holder.cb_check.setOnCheckedChangeListener(null);
        // Restored from the model on every bind so a recycled row doesn't keep another item's
        // tick.
        holder.cb_check.setChecked(model.isCheck());
        // GONE rather than INVISIBLE, so outside edit mode the checkbox takes no space in the row.
        holder.cb_check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCheckedChangeListener != null) {
                    // Uses the holder's position at change time, not the bind-time one, so it
                    // stays right after items above are inserted or removed.
                    mOnCheckedChangeListener.onCheckedChanged(holder.getAdapterPosition(), isChecked);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_check;
        ImageView iv_type;
        TextView tv_name, tv_info;

        ViewHolder(View view) {
            super(view);
            cb_check = view.findViewById(R.id.cb_check);
            iv_type = view.findViewById(R.id.iv_type);
            tv_name = view.findViewById(R.id.tv_name);
            tv_info = view.findViewById(R.id.tv_info);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row with no adapter position are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (isEdit) {
                        // toggle() flips the checkbox, which fires the listener set in
                        // onBindViewHolder, so a row tap and a checkbox tap are reported the same
                        // way.
                        cb_check.toggle();
                    } else if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
