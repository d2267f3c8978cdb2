/*
 * Lists people who can be invited. Each row has an avatar, a rank badge, a name, a post and an
 * invite button. Binding reads the model at the position from the base adapter's getList(). The
 * button's text, color and background show whether that person was already invited. Only the
 * button reports clicks, and only when a listener was set, passing the row's layout position.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.InviteModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 添加邀请
 */
public class InviteAdapter extends BaseAdapter<InviteModel, InviteAdapter.ItemViewHolder> {

    /**
     * A context kept alongside the base adapter's; inflation and the resource lookups in this
     * class use this copy.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public InviteAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_invite, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        InviteModel inviteModel = getList().get(position);
        //加载头像
        ImageLoaderHelper.displayImage(mContext, inviteModel.getImageUrl(), holder.iv_head, R.drawable.default_user_head);

        // StudentHeadGradeUtils maps the rank level to a badge drawable resource, which is set on
        // the badge view.
        holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(inviteModel.getRankLevel()));

        //加载名字
        holder.tv_name.setText(inviteModel.getName());
        //职务
        holder.tv_post.setText(inviteModel.getPost());
        //是否邀请
        if (inviteModel.getIfInvite().equals("1")) {
            // Only the exact string "1" counts as invited; any other value shows the plain invite
            // label with white text on bg_invite.
            holder.tv_invite.setText("已邀请");
            holder.tv_invite.setTextColor(mContext.getResources().getColor(R.color.invite_txt));
            holder.tv_invite.setBackground(mContext.getResources().getDrawable(R.drawable.bg_al_invite));
        } else {
            holder.tv_invite.setText("邀请");
            holder.tv_invite.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_invite.setBackground(mContext.getResources().getDrawable(R.drawable.bg_invite));
        }

    }


    /**
     * Holds the row's views, looked up once when the row is inflated from item_invite.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_head;
        TextView tv_name, tv_post, tv_invite;
        ImageView student_grade;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iv_head = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_post = (TextView) itemView.findViewById(R.id.tv_post);
            student_grade = (ImageView) itemView.findViewById(R.id.student_grade);
            tv_invite = (TextView) itemView.findViewById(R.id.tv_invite);

            // The null check lets the adapter run without a listener; taps on the button then do
            // nothing.
            tv_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }
    }
}
