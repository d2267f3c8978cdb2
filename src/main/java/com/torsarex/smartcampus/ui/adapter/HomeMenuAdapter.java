/*
 * Renders the home function menu as icon-and-name cells and reports clicks by layout position.
 * setList stores the list without refreshing. getSpanCount gives the grid column count, capped at
 * four. The caller therefore sets up the grid and notifies the adapter.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.HomeMenuModel;
import com.torsarex.smartcampus.parent.R;

import java.util.List;

/**
 * 首页功能菜单（图标 + 名称）
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<HomeMenuModel> list;
    private OnItemClickListener mOnItemClickListener = null;
    private final Context mContext;

    public HomeMenuAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * 每行最多4个
     */
    public static int getSpanCount(int count) {
        // Gives one column per item, up to four: 3 items give 3 and 7 items give 4. 0 items give
        // 0, which a GridLayoutManager rejects, so callers must guard empty lists.
        return Math.min(count, 4);
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_home_menu;
        TextView tv_item_home_menu;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_item_home_menu = (ImageView) itemView.findViewById(R.id.iv_item_home_menu);
            tv_item_home_menu = (TextView) itemView.findViewById(R.id.tv_item_home_menu);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_home_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeMenuModel item = list.get(position);
        holder.tv_item_home_menu.setText(item.getName());
        // Loads the icon from its URL, passing a drawable from the shared repository module as the
        // default image.
        ImageLoaderHelper.displayImage(mContext, item.getImgeUrl(), holder.iv_item_home_menu,
                com.lorbera.repository.R.drawable.default_video_bg_large);
    }

    public void setList(List<HomeMenuModel> list) {
        // Swaps the reference only; the caller must notify the adapter.
        this.list = list;
    }

    public List<HomeMenuModel> getList() {
        // Returns the stored list itself, not a copy.
        return list;
    }

    public HomeMenuModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing binds before setList is called.
        return list == null ? 0 : list.size();
    }
}
