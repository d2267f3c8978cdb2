/*
 * Lists photos for publishing as tiles in a RecyclerView, built from a list of path strings, with
 * an optional plus tile and per-photo delete icon. The list arrives through setList and sizes the
 * adapter through getItemCount. onCreateViewHolder inflates item_publish_photo, and every holder
 * forwards taps on the tile, plus icon and delete icon to a single OnItemClickListener.
 * onBindViewHolder chooses between the photo tile and the plus icon for each position and loads
 * the path with ImageLoaderHelper. The two display flags are set once in the constructor and apply
 * to all rows.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;

import java.util.ArrayList;
import java.util.List;

public class TaskPublishPhotoAdapter extends BaseAdapter<String, TaskPublishPhotoAdapter.ImageViewHolder> {

    private LayoutInflater mLayoutInflater;
    private ArrayList<String> imageList;
    private boolean mIsShowAddBtn;
    private boolean isShowDelect;
    /**
     * Must be set via setClickListener before the first tap, because each holder's click handlers
     * invoke it directly.
     */
    private OnItemClickListener mOnItemClickListener;//点击事件接口


    public TaskPublishPhotoAdapter(Context mContext, boolean mIsShowAddBtn, boolean isShowDelect) {
        super(mContext);
        this.mIsShowAddBtn = true;
        this.isShowDelect = true;
        mOnItemClickListener = null;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mIsShowAddBtn = mIsShowAddBtn;
        this.isShowDelect = isShowDelect;
    }

    /**
     * Stores the given list by reference without notifying; the caller refreshes the adapter, and
     * changes made to that list later show after the next notify.
     */
    public void setList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public List<String> getList() {
        return imageList;
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        ImageView iv_photo_add;
        ImageView iv_one_play;
        ImageView iv_delete_pic;
        RelativeLayout rl_img;


        public ImageViewHolder(View view) {
            super(view);
            rl_img = view.findViewById(R.id.rl_img);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_photo_add = view.findViewById(R.id.iv_photo_add);
            iv_delete_pic = view.findViewById(R.id.iv_delete_pic);

            rl_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position from getAdapterPosition is forwarded as is and may be
                    // RecyclerView.NO_POSITION (-1) while a layout update is pending.
                    mOnItemClickListener.onSeeBigPhotoClick(getAdapterPosition());
                }
            });
            iv_photo_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onAddClick();
                }
            });
            iv_delete_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onDeleteClick(getAdapterPosition());
                }
            });

        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_publish_photo, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {
        // The delete icon is hidden here and never re-shown, which holds because isShowDelect
        // stays as constructed for every row.
        if (!isShowDelect) {
            holder.iv_delete_pic.setVisibility(View.GONE);
        }
        //如果显示加号按钮，imageList+1
        if (mIsShowAddBtn && position == imageList.size() - 1) {
            // When the add button is on, the final list entry serves as the add slot: with four
            // paths, positions 0 to 2 are photos and position 3 is the plus icon.
            holder.iv_photo_add.setVisibility(View.VISIBLE);
            holder.rl_img.setVisibility(View.GONE);
        } else {
            holder.iv_photo_add.setVisibility(View.GONE);
            holder.rl_img.setVisibility(View.VISIBLE);
            // Width and height are reset to dip2px(80) on each bind, because the holder may come
            // from any earlier row.
            holder.rl_img.getLayoutParams().width = DensityUtil.dip2px(mContext, 80);
            holder.rl_img.getLayoutParams().height = DensityUtil.dip2px(mContext, 80);
        }
        String path = imageList.get(position);
        // Any path with "http" in it loads remotely with ico_defsmall as placeholder; all other
        // strings load as local images.
        if (path.contains("http")) {
            ImageLoaderHelper.displayImage(mContext, path, holder.iv_photo, R.drawable.ico_defsmall);
        } else {
            ImageLoaderHelper.displayLocalImage(mContext, path, holder.iv_photo);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs before setList.
        if (imageList == null) {
            return 0;
        }
        return imageList.size();
    }

    /**
     * The positions handed to onDeleteClick and onSeeBigPhotoClick are the tapped row's adapter
     * position.
     */
    public interface OnItemClickListener {
        void onAddClick();

        void onDeleteClick(int position);

        void onSeeBigPhotoClick(int position);
    }
}
