/*
 * Binds notice and message items from BaseAdapter's list into item_msg rows, showing title, time,
 * content and an unread marker. Clicks on the row body and on the delete view are wired once per
 * holder in MyViewHolder. They are forwarded, with the holder's current adapter position, to an
 * optional OnItemClickListener. The listener field is read at click time, so
 * setOnItemClickListener works whether it is called before or after rows exist.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;

public class MsgListAdapter extends BaseAdapter<NoticeAndMsgModel, MsgListAdapter.MyViewHolder> {

    private LayoutInflater mLayoutInflater;

    /**
     * Stays null until setOnItemClickListener is called; while it is null, both kinds of click are
     * ignored.
     */
    private MsgListAdapter.OnItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Fired from the delete view, separately from onItemClick, which comes from the row body.
         */
        void onItemDelete(int position);
    }

    public void setOnItemClickListener(MsgListAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public MsgListAdapter(Context context) {
        super(context);
        // The inflater is created once here and reused by every onCreateViewHolder call.
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MsgListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_msg, parent, false);
        return new MsgListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgListAdapter.MyViewHolder holder, int position) {
        NoticeAndMsgModel data = getList().get(position);
        // A null title, time or content is shown as an empty string, so a recycled row never keeps
        // text from its previous item.
        holder.tv_msg_title.setText(data.getTitle() == null ? "" : data.getTitle());
        holder.tv_msg_time.setText(data.getCreatedOn() == null ? "" : data.getCreatedOn());
        holder.tv_msg_desc.setText(data.getContent() == null ? "" : data.getContent());
        Integer if_read = data.getIf_read();//1已读,0未读
        // A missing flag counts as unread, so the new marker shows for null as well as for 0.
        if (if_read == null || if_read == 0) {
            holder.iv_notice_new.setVisibility(View.VISIBLE);//设置为新
        } else {
            holder.iv_notice_new.setVisibility(View.GONE);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_msg_item;
        TextView tv_msg_title;
        TextView tv_msg_time;
        TextView tv_msg_desc;
        TextView tv_delete;
        ImageView iv_notice_new;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_msg_item = (LinearLayout) itemView.findViewById(R.id.ll_msg_item);
            tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tv_msg_desc = (TextView) itemView.findViewById(R.id.tv_msg_desc);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_notice_delete);
            iv_notice_new = (ImageView) itemView.findViewById(R.id.iv_notice_new);
            // getAdapterPosition is read when the click happens, not at bind time, so it follows
            // insertions and removals; it can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            ll_msg_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDelete(getAdapterPosition());
                    }
                }
            });
        }
    }
}
