/*
 * Backs the nested image grid: it shows one ImageView per URL string and reports taps by position
 * through its OnItemClickListener. setList and getList are overridden to keep the list in this
 * class's own field, which getItemCount and binding read instead of the base class's storage.
 */
package com.lorbera.kyd_schoollife_lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.kyd_schoollife_lib.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter<String, PhotoAdapter.ImageViewHolder> {


    private LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list by reference; null until setList is called.
     */
    private  List<String> imageList;

    public interface OnItemClickListener {
        void onItemClick(int positionPic);

    }
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener = null;

    public PhotoAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public   void  setList(List<String> imageList){
        this.imageList=imageList;
    }
    @Override
    public   List<String>  getList(){
        return imageList;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(
                R.layout.item_photo, parent, false);

        ImageViewHolder holder = new ImageViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Loads the URL at this position into the cell's image view using the base class's
        // context.
        String uriStr = imageList.get(position);
         ImageLoaderHelper.displayImage(mContext,uriStr,holder.iv_photo,0);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so the grid stays empty before setList.
        return imageList == null ? 0 : imageList.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        public ImageViewHolder(View convertView) {

            super(convertView);
            iv_photo=(ImageView)convertView.findViewById(R.id.iv_photo);
            iv_photo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Reports the position at click time; the listener must be set before a cell
                    // is tapped.
                    mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            });

        }
    }
}
