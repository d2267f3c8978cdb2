/*
 * Lists message categories from a list passed in at construction. Each row shows an icon, a name,
 * an unread-count badge and a divider line. The adapter holds the caller's list reference
 * directly, so getItemCount and binding read whatever that list contains when RecyclerView asks.
 * Row clicks are wired once in ItemViewHolder and forwarded, with the adapter position, to the
 * listener set through setmOnItemClickListener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.MsgTypeModel;

import java.util.List;

public class MsgMenuAdapter extends RecyclerView.Adapter<MsgMenuAdapter.ItemViewHolder> {
    private List<MsgTypeModel> msgTypes;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public MsgMenuAdapter(Context context, List<MsgTypeModel> popNameList) {
        mContext = context;
        // The list must be non-null, because getItemCount and onBindViewHolder use it without a
        // null check.
        msgTypes = popNameList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_msg_menu, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MsgTypeModel model = msgTypes.get(position);

        ImageLoaderHelper.displayImage(mContext, model.getIcon(), holder.iv_msg_type_icon, R.drawable.default_square_image);
        holder.tv_msg_type_name.setText(model.getTypeName() == null ? "" : model.getTypeName());
        Integer num = model.getCount();
        // The badge is hidden for a null, zero or negative count; a count of 5 shows "5".
        if (num == null || num <= 0) {
            holder.tv_msg_num.setVisibility(View.GONE);
        } else {
            holder.tv_msg_num.setVisibility(View.VISIBLE);
            holder.tv_msg_num.setText(String.valueOf(num));
        }
        // The divider is hidden on the first and last rows. With 4 items it shows only at
        // positions 1 and 2, and with a single item position 0 is both ends, so no divider shows.
        if (position == 0 || position == (msgTypes.size() - 1)) {
            holder.view_msg_line.setVisibility(View.GONE);
        } else {
            holder.view_msg_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return msgTypes.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg_type_name;
        TextView tv_msg_num;
        ImageView iv_msg_type_icon;
        View view_msg_line;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_msg_type_name = (TextView) itemView.findViewById(R.id.tv_msg_type_name);
            tv_msg_num = (TextView) itemView.findViewById(R.id.tv_msg_num);
            iv_msg_type_icon = (ImageView) itemView.findViewById(R.id.iv_msg_type_icon);
            view_msg_line = itemView.findViewById(R.id.view_msg_line);
            // The whole row is the click target; the position is read at click time, and the click
            // is dropped when no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
