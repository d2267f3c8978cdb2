/*
 * Shows photos from a list of addresses, each loaded through ImageLoaderHelper with a small
 * default drawable, and reports a tap by position so the caller can open the large picture.
 * setList keeps the given list by reference and does not notify the adapter, so callers refresh it
 * themselves after calling setList.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;

import java.util.ArrayList;

/**
 * The photos of a question or an answer; a tap opens the big picture.
 */
public class QuestionPhotoAdapter extends RecyclerView.Adapter<QuestionPhotoAdapter.PhotoHolder> {

    public interface OnItemClickListener {
        void onSeeBigPhotoClick(int position);
    }

    private Context mContext;
    private ArrayList<String> list;
    private OnItemClickListener clickListener;

    public QuestionPhotoAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_question_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // ico_defsmall is handed to the loader as the fallback drawable for this photo.
        ImageLoaderHelper.displayImage(mContext, list.get(position), holder.iv_photo, R.drawable.ico_defsmall);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before the photos are
        // set.
        return list == null ? 0 : list.size();
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        PhotoHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the laid-out row, which indexes the list last passed to
                    // setList.
                    if (clickListener != null) clickListener.onSeeBigPhotoClick(getLayoutPosition());
                }
            });
        }
    }
}
