/*
 * Binds notice and message items from BaseAdapter's list into item_msg_top rows. Each row shows a
 * sender head image with a grade badge, a name, a time, action text, optional content and an
 * unread label. Row and delete clicks are attached once per holder and reported through
 * OnItemClickListener with the holder's adapter position at click time. Null text fields are shown
 * as empty, and the content view collapses when there is nothing to show.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class MsgTopListAdapter extends BaseAdapter<NoticeAndMsgModel, MsgTopListAdapter.MyViewHolder> {
    private String TAG = "MsgTopListAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public MsgTopListAdapter(Context context) {
        super(context);
        mContext = context;
        // The inflater is created once and reused for every new row.
        mLayoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_msg_top, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        NoticeAndMsgModel data = getList().get(position);
        // The item's title fills the user-name view in this layout.
        holder.tv_user_name.setText(data.getTitle() == null ? "" : data.getTitle());
        holder.tv_msg_time.setText(data.getCreatedOn() == null ? "" : data.getCreatedOn());
        holder.tv_action.setText(data.getAction() == null ? "" : data.getAction());
        // A null rank level sets the transparent color resource, which clears any badge left on a
        // recycled row; otherwise StudentHeadGradeUtils maps the level to a drawable id.
        holder.student_grade.setImageResource(data.getRankLevel() == null ? R.color.transparent : StudentHeadGradeUtils.getStateDrawable(data.getRankLevel()));

        ImageLoaderHelper.displayImage(mContext, data.getImageUrl(), holder.iv_user_head, R.drawable.default_user_head);

        // TextUtils.isEmpty covers both null and "", so either one collapses the content view with
        // GONE and removes its space from the row.
        if (TextUtils.isEmpty(data.getContent())) {
            holder.tv_msg_content.setVisibility(View.GONE);
        } else {
            holder.tv_msg_content.setVisibility(View.VISIBLE);
            holder.tv_msg_content.setText(data.getContent());
        }

        Integer if_read = data.getIf_read();//1已读,0未读
        // A null read flag is treated like 0, so the unread label shows.
        if (if_read == null || if_read == 0) {
            holder.tv_read_status.setVisibility(View.VISIBLE);//设置为新
        } else {
            holder.tv_read_status.setVisibility(View.GONE);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These field initializers run after super(itemView) returns, so the inherited itemView is
         * already set when findViewById is called on it.
         */
        LinearLayout ll_msg_item = (LinearLayout) itemView.findViewById(R.id.ll_msg_item);
        RoundedImageView iv_user_head = (RoundedImageView) itemView.findViewById(R.id.iv_user_head);
        TextView tv_read_status = (TextView) itemView.findViewById(R.id.tv_read_status);
        TextView tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
        TextView tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
        TextView tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
        TextView tv_action = (TextView) itemView.findViewById(R.id.tv_action);
        TextView tv_delete = (TextView) itemView.findViewById(R.id.tv_notice_delete);
        ImageView student_grade = (ImageView) itemView.findViewById(R.id.student_grade);

        public MyViewHolder(View itemView) {
            super(itemView);
            // Listeners read mOnItemClickListener when clicked, so a listener set after rows exist
            // still gets events; the position may be RecyclerView.NO_POSITION (-1) if the row is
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
