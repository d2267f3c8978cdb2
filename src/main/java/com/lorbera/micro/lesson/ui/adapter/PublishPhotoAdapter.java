/*
 * Shows a list of local image paths for publishing, optionally with an add button, and forwards
 * taps to an OnItemClickListener. The host supplies the list through setList and picks the
 * add-button mode in the constructor or through showAddBtn. Neither call redraws, so the host must
 * notify afterwards. When the add button is on, the last path in the list is rendered as the add
 * button instead of a photo. Taps on a photo, on its delete icon or on the add button go to the
 * listener.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;

import java.util.List;

/**
 * 发布照片adapter
 */
public class PublishPhotoAdapter extends BaseAdapter<String, PublishPhotoAdapter.ImageViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference. Null is allowed and counts as zero items.
     */
    private List<String> imageList;
    /**
     * The constructor's hasAdd always overwrites this default.
     */
    private boolean mIsShowAddBtn = true;//是否显示添加按钮
    private OnItemClickListener mOnItemClickListener = null;

    public PublishPhotoAdapter(Context context, boolean hasAdd) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        this.mIsShowAddBtn = hasAdd;
    }

    @Override
    public void setList(List<String> list) {
        this.imageList = list;
    }

    /**
     * 设置是否显示添加按钮
     */
    public void showAddBtn(boolean showAddBtn) {
        this.mIsShowAddBtn = showAddBtn;
    }

    @Override
    public List<String> getList() {
        return imageList;
    }

    public void setClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_publish_photo, parent, false);
        ImageViewHolder imageViewHolder = new ImageViewHolder(itemView);
        return imageViewHolder;
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Example: with three paths and the add button on, positions 0 and 1 show photos and
        // position 2 shows the add button. With the button off, all three show photos.
        if (mIsShowAddBtn && position == (imageList.size() - 1)) {//显示添加按钮，并且当前是最后一项
            holder.iv_photo_add.setVisibility(View.VISIBLE);
            holder.rl_img.setVisibility(View.GONE);
        } else {
            holder.iv_photo_add.setVisibility(View.GONE);
            holder.rl_img.setVisibility(View.VISIBLE);
        }

        // The image is loaded at every position, the add-button row included.
        String path = imageList.get(position);

        ImageLoaderHelper.displayLocalImage(mContext, path, holder.iv_photo);
    }



    @Override
    public int getItemCount() {
        return imageList == null ? 0 : imageList.size();
    }

    /**
     * 照片点击事件
     */
    public interface OnItemClickListener {
        void onAddClick();//点击添加

        void onDeleteClick(int position);//点击删除

        void onSeeBigPhotoClick(int position);//点击查看大图
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_img;
        ImageView iv_photo;//展示图片
        ImageView iv_photo_add;
        ImageView iv_delete_pic;//删除图片
        ImageView iv_one_play;

        public ImageViewHolder(View view) {
            super(view);
            rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            iv_photo_add = (ImageView) view.findViewById(R.id.iv_photo_add);
            iv_delete_pic = (ImageView) view.findViewById(R.id.iv_delete_pic);
            // Photo and delete taps report getAdapterPosition, which can be
            // RecyclerView.NO_POSITION (-1) while an adapter update is pending. The listener is
            // called without a check and must be set before any tap.
            rl_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击照片查看大图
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
}
