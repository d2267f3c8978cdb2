/*
 * Binds a flat list of video models to identical card rows, each showing a name and a cover image.
 * Every card's thumbnail height is taken from the screen width in the same way. setList supplies
 * the data, and getList and getItem read it back. A tap on a card goes to the OnItemClickListener
 * with the card's layout position.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.parent.R;

import java.util.List;

public class LookmeOtherAdapterInHome extends RecyclerView.Adapter<LookmeOtherAdapterInHome.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<LookmeVideoModel> listVideo;
    private OnItemClickListener mOnItemClickListener = null;
    private final Context mContext;
    private int itemHeight;

    public LookmeOtherAdapterInHome(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // Keeps roughly a 1.77:1 width-to-height ratio for the screen width minus 30 dp. The value
        // is computed once and applied in every holder's constructor through resetWidthHeight.
        itemHeight = (int)((DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(context, 30)) / 1.77);
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_video_camara_name;
        ImageView iv_item_video_thumbnail;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_video_camara_name = (TextView) itemView.findViewById(R.id.tv_item_video_camara_name);
            iv_item_video_thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_video_thumbnail);
            resetWidthHeight();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition is the position as currently drawn, which can differ
                        // from the adapter position while an update is still pending.
                        int pos = getLayoutPosition();
                        mOnItemClickListener.onItemClick(pos);
                    }
                }
            });
        }

        public void resetWidthHeight() {
            ViewGroup.LayoutParams layoutParams = iv_item_video_thumbnail.getLayoutParams();
            layoutParams.height = itemHeight;
            iv_item_video_thumbnail.setLayoutParams(layoutParams);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_lookme_video, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LookmeVideoModel item = listVideo.get(position);
        // A null name is shown as an empty string, so a recycled row never keeps the previous
        // card's name.
        String name = item.getName() == null ? "" : item.getName();
        holder.tv_item_video_camara_name.setText(name);

        String iamgeUrlP = item.getLiveCover();
        // A null or empty cover URL falls back to the default background without calling the image
        // loader.
        if (TextUtils.isEmpty(iamgeUrlP)) {
            holder.iv_item_video_thumbnail.setImageResource(com.lorbera.repository.R.drawable.default_video_bg_large);
        } else {
            ImageLoaderHelper.displayImage(mContext, iamgeUrlP, holder.iv_item_video_thumbnail,
                    com.lorbera.repository.R.drawable.default_video_bg_large);
        }
    }

    private String TAG = "LookmeOtherAdapterInHome";

    /**
     * Stores the reference without notifying, so the caller must refresh the view. getItem assumes
     * a list has been set and that the index is in range.
     */
    public void setList(List<LookmeVideoModel> list) {
        this.listVideo = list;
    }

    public List<LookmeVideoModel> getList() {
        return listVideo;
    }

    public LookmeVideoModel getItem(int post) {
        return listVideo.get(post);
    }

    @Override
    public int getItemCount() {
        return listVideo == null ? 0 : listVideo.size();
    }
}
