/*
 * Binds ChargeActivityModel rows from BaseAdapter's list into inflated item views and opens the
 * detail screen on a tap. The ViewHolder looks up the four views once per row view.
 * onBindViewHolder fills them and replaces the click listener on every bind, so a recycled row
 * always opens the item it now shows.
 */
package com.lorbera.charge_activityes.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.charge_activityes.model.ChargeActivityModel;
import com.lorbera.charge_activityes.ui.activity.ChargeActivityesDetailBaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.kyd_charge_activities.R;

/**
 * 活动列表（收藏的活动）：图片、标题、时间、价格；点击打开活动详情
 */
public class ChargeActivityAdapter extends BaseAdapter<ChargeActivityModel, ChargeActivityAdapter.ViewHolder> {

    public ChargeActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChargeActivityModel model = getList().get(position);
        holder.tv_activity_title.setText(model.getActivity_title());
        holder.tv_activity_time.setText(model.getActivity_time());
        // The student price is shown when it is above zero; otherwise the parent price is shown,
        // even when that is 0, as "0元/人".
        holder.tv_activity_price.setText(model.getStudent_price() > 0 ? model.getStudent_priceStr() : model.getParent_priceStr());
        ImageLoaderHelper.displayImage(mContext, model.getActivity_image(), holder.iv_activity_image, R.drawable.charge_activity_image_default);
        // mContext is cast to Activity, so the adapter must be built with an Activity context, or
        // the tap throws ClassCastException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty video_url gives hasVideo 0, so the detail screen shows the image
                // instead of the player.
                ChargeActivityesDetailBaseActivity.startActivity((Activity) mContext, model.getId(), TextUtils.isEmpty(model.getVideo_url()) ? 0 : 1);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_activity_image;
        TextView tv_activity_title, tv_activity_time, tv_activity_price;

        ViewHolder(View view) {
            super(view);
            iv_activity_image = view.findViewById(R.id.iv_activity_image);
            tv_activity_title = view.findViewById(R.id.tv_activity_title);
            tv_activity_time = view.findViewById(R.id.tv_activity_time);
            tv_activity_price = view.findViewById(R.id.tv_activity_price);
        }
    }
}
