/*
 * Shows pickup records as cards that can be expanded. Each row shows the student and relation, the
 * pickup date, a status label, the request text and time, and the picker's photo. Its colours and
 * its bottom section depend on the apply state. The expanded flag is stored on each PickupModel,
 * and tapping the header flips it and calls dataSetChangeItemChanged for that row. Photo taps open
 * a single-image preview and the confirm button calls back into PickupHomeActivity, so the context
 * passed in must be an Activity, and a PickupHomeActivity for confirmations to work.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.pdf.R;
import com.torsarex.smartcampus.model.PickupModel;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;

import me.iwf.photopicker.PhotoPreview;

public class PickupRecordAdapter extends BaseAdapter<PickupModel, PickupRecordAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private int colorApplying;
    private int colorComplete;
    private int colorWaitToConfirm;

    public PickupRecordAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // Status colours are read once here. R in this file is the imported library resource
        // class, so the first colour and the status backgrounds come from it, while the other
        // colours name the parent app's R in full.
        colorApplying = context.getResources().getColor(R.color.global_color);
        colorComplete = mContext.getResources().getColor(com.torsarex.smartcampus.parent.R.color.pickup_status_text_complite);
        colorWaitToConfirm = mContext.getResources().getColor(com.torsarex.smartcampus.parent.R.color.pickup_status_text_wait_to_confirm);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_pickup_toggle_details;
        LinearLayout ll_pickup_details;
        TextView tv_pickup_relation_name;
        TextView tv_pickup_pick_time;
        TextView tv_pickup_status;
        TextView tv_pickup_desc;
        TextView tv_pickup_apply_for_time;
        TextView tv_pickup_teacher_name;
        RelativeLayout rl_bottom_container;

        ImageView iv_pickup_picker_head;
        ImageView iv_pickup_picker_head_2;
        ImageView iv_pickup_arrows;

        Button btn_pickup_confirm;
        TextView tv_pickup_finish_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_pickup_toggle_details = (LinearLayout) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.ll_pickup_toggle_details);
            ll_pickup_details = (LinearLayout) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.ll_pickup_details);
            tv_pickup_relation_name = (TextView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_pickup_relation_name);
            tv_pickup_pick_time = (TextView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_pickup_pick_time);
            tv_pickup_status = (TextView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_pickup_status);
            tv_pickup_desc = (TextView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_pickup_desc);
            tv_pickup_apply_for_time = (TextView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_pickup_apply_for_time);
            tv_pickup_teacher_name = (TextView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_pickup_teacher_name);
            rl_bottom_container = (RelativeLayout) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.rl_bottom_container);

            iv_pickup_picker_head = (ImageView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.iv_pickup_picker_head);
            iv_pickup_picker_head_2 = (ImageView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.iv_pickup_picker_head_2);
            iv_pickup_arrows = (ImageView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.iv_pickup_arrows);

            btn_pickup_confirm = (Button) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.btn_pickup_confirm);
            tv_pickup_finish_time = (TextView) itemView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_pickup_finish_time);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // parameters.
        View view = mLayoutInflater.inflate(com.torsarex.smartcampus.parent.R.layout.item_pickup_record, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return (MyViewHolder)holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // getList comes from BaseAdapter. The model is captured as final so the click listeners
        // below act on this row's record.
        final PickupModel pickupModel = getList().get(position);

        // Student name and relation are joined with no separator between them.
        holder.tv_pickup_relation_name.setText(pickupModel.getStudentName() + pickupModel.getRelation());

        //设置展开状态
        if (pickupModel.isOpen()) {
            holder.ll_pickup_details.setVisibility(View.VISIBLE);
            holder.iv_pickup_arrows.setImageResource(com.torsarex.smartcampus.parent.R.drawable.pickup_arrows_up);
        } else {
            holder.ll_pickup_details.setVisibility(View.GONE);
            holder.iv_pickup_arrows.setImageResource(com.torsarex.smartcampus.parent.R.drawable.pickup_arrows_down);
        }
        holder.tv_pickup_pick_time.setText("接送日期：" + pickupModel.getRelayDate());
        // The state must not be null, because the switch below unboxes it.
        final Integer mApplyState = pickupModel.getApplyState();
        holder.tv_pickup_status.setText(PickupModel.getStatusStr(mApplyState));
        holder.tv_pickup_desc.setText(pickupModel.getContent() == null ? "" : pickupModel.getContent());
        holder.tv_pickup_apply_for_time.setText(pickupModel.getCreatedOn() != null ? pickupModel.getCreatedOn() : "");
        //设置头像
        final String iamgeUrlPicker = pickupModel.getRelayPicSt();
        ImageLoaderHelper.displayImage(mContext, iamgeUrlPicker, holder.iv_pickup_picker_head,
                com.torsarex.smartcampus.parent.R.drawable.default_image_in_pickup);

        // Without a picture URL the head is made unclickable; otherwise a tap previews the
        // picture. A new listener is attached at every bind because a recycled row gets a
        // different URL.
        if (TextUtils.isEmpty(iamgeUrlPicker)) {
            holder.iv_pickup_picker_head.setClickable(false);
        } else {
            holder.iv_pickup_picker_head.setClickable(true);
            holder.iv_pickup_picker_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreview.showSinglePic((Activity) mContext, iamgeUrlPicker);
                }
            });
        }

        // States 0 and 1 hide the bottom section. State 2 shows it with the confirm button, and
        // any other value shows it without the button; both of these fill it through
        // setBottomViews. Because holders are recycled, every branch sets visibility, colour and
        // background explicitly.
        switch (mApplyState) {
            case 0://申请中
                holder.rl_bottom_container.setVisibility(View.GONE);
                holder.tv_pickup_status.setTextColor(colorApplying);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_green);

                break;
            case 2://等待确认
                holder.rl_bottom_container.setVisibility(View.VISIBLE);
                holder.tv_pickup_status.setTextColor(colorWaitToConfirm);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_red);
                setBottomViews(holder, pickupModel);
                holder.btn_pickup_confirm.setVisibility(View.VISIBLE);
                // Confirmation goes to PickupHomeActivity with the record id and the position
                // captured at this bind; the cast fails if the context is any other activity.
                holder.btn_pickup_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PickupHomeActivity)mContext).confirm(pickupModel.getId(), position);
                    }
                });
                break;
            case 1://完成
                holder.rl_bottom_container.setVisibility(View.GONE);
                holder.tv_pickup_status.setTextColor(colorComplete);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_gray);

                break;
            default://完成确认
                holder.rl_bottom_container.setVisibility(View.VISIBLE);
                holder.tv_pickup_status.setTextColor(colorComplete);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_gray);

                setBottomViews(holder, pickupModel);
                holder.btn_pickup_confirm.setVisibility(View.GONE);
                break;
        }

        //折叠、展开的点击事件
        holder.ll_pickup_toggle_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open flag is kept on the model rather than the holder, so the expanded state
                // survives recycling. dataSetChangeItemChanged is then called for this position so
                // the row is bound again with the new state.
                boolean open = pickupModel.isOpen();
                pickupModel.setOpen(!open);
                dataSetChangeItemChanged(position);
            }
        });
    }

    /**
     * 初始化底部的view展示
     *
     * @param holder ViewHolder
     * @param model data
     */
    private void setBottomViews(MyViewHolder holder, PickupModel model) {
        // Fills the bottom section with the teacher name, the update time and the second photo,
        // showing null text as empty. It is called only for the states that show the bottom
        // section.
        holder.tv_pickup_teacher_name.setText(model.getTeacherName() == null ? "" : model.getTeacherName());
        holder.tv_pickup_finish_time.setText(model.getUpdatedOn() != null ? model.getUpdatedOn() : "");

        //设置照片

        final String imageUrlRelayPicEd = model.getRelayPicEd();
        ImageLoaderHelper.displayImage(mContext, imageUrlRelayPicEd, holder.iv_pickup_picker_head_2,
                com.torsarex.smartcampus.parent.R.drawable.default_image_in_pickup);
        // The second photo follows the same click rule as the first: it is clickable only when a
        // URL exists, and each bind attaches a fresh preview listener.
        if (TextUtils.isEmpty(imageUrlRelayPicEd)) {
            holder.iv_pickup_picker_head_2.setClickable(false);
        } else {
            holder.iv_pickup_picker_head_2.setClickable(true);
            holder.iv_pickup_picker_head_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreview.showSinglePic((Activity) mContext, imageUrlRelayPicEd);
                }
            });
        }
    }

}
