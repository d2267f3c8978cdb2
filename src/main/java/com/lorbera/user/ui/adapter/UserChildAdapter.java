/*
 * Shows a list of HomeMenuModel entries where the entry at position 0 is drawn as a child card
 * (name, rank badge and round head image) and every later entry as a menu row with an optional
 * marker text. getItemViewType picks the row kind from the position alone. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from the same list index. All taps
 * go through one OnItemClickListener: the child card calls OnChildItemClick and menu rows call
 * onItemClick. Both pass the layout position, which is also the list index because no rows are
 * added or skipped.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class UserChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Held by reference; null counts as an empty list, because getItemCount returns 0 for it.
     */
    private List<HomeMenuModel> listHomeMenu;

    private final int TYPE_CHILD=0;
    private final int TYPE_MENU=1;

    public UserChildAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and does not notify RecyclerView, so the caller must call
     * notifyDataSetChanged (or similar) afterwards for the rows to change.
     */
    public void setList(List<HomeMenuModel> listHomeMenu) {
        this.listHomeMenu = listHomeMenu;
    }

    public List<HomeMenuModel> getList() {
        return  listHomeMenu;
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public HomeMenuModel getItem(int position) {
        return listHomeMenu.get(position);
    }

    private UserChildAdapter.OnItemClickListener mOnItemClickListener = null;

    /**
     * Callbacks for row taps; which method fires depends on the row's position type, not on the
     * model.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void OnChildItemClick(int position);
    }

    public void setmOnItemClickListener(UserChildAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == TYPE_CHILD){
            view = mLayoutInflater.inflate(R.layout.item_child, parent, false);
            return new ChildViewHolder(view);
        }else {
            view = mLayoutInflater.inflate(R.layout.item_child_menu, parent, false);
            return new MenuViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position maps straight to the list index, so the child card is list element 0 and
        // the menu rows are elements 1 onwards.
        HomeMenuModel homeMenuModel = listHomeMenu.get(position);
        if(getItemViewType(position)==TYPE_CHILD){
            ((ChildViewHolder)holder).tv_item_home_menu_name.setText(homeMenuModel.getName());
            ((ChildViewHolder)holder).student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(homeMenuModel.getRankLevel()));
            // The placeholder differs by row kind: a user head image here, a square image for menu
            // rows.
            ImageLoaderHelper.displayImage(mContext,homeMenuModel.getImgeUrl(),((ChildViewHolder)holder).iv_item_home_menu_icon,R.drawable.default_user_head);
        }else {
            // Only the entry with this exact name can show tv_isCheck: isChangeClass 0 hides it and
            // 1 shows it. Other entries always hide it.
            if(homeMenuModel.getName().equals("宝贝信息")){
                if(homeMenuModel.getIsChangeClass()==0){
                    ((MenuViewHolder)holder).tv_isCheck.setVisibility(View.GONE);
                }else if(homeMenuModel.getIsChangeClass()==1){
                    ((MenuViewHolder)holder).tv_isCheck.setVisibility(View.VISIBLE);
                }
            }else {
                ((MenuViewHolder)holder).tv_isCheck.setVisibility(View.GONE);
            }
            ((MenuViewHolder)holder).tv_item_home_menu_name.setText(homeMenuModel.getName());
            ImageLoaderHelper.displayImage(mContext,homeMenuModel.getImgeUrl(),((MenuViewHolder)holder).iv_item_home_menu_icon,R.drawable.default_square_image);
        }


    }

    @Override
    public int getItemCount() {
        return listHomeMenu == null ? 0 : listHomeMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the child card; with a three-entry list, positions 1 and 2 both
        // return TYPE_MENU.
        if(position==0){
            return TYPE_CHILD;
        }else {
            return TYPE_MENU;
        }
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_home_menu_name;
        RoundedImageView iv_item_home_menu_icon;
        ImageView student_grade;

        public ChildViewHolder(View view) {
            super(view);
            tv_item_home_menu_name = (TextView)view.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = (RoundedImageView) view.findViewById(R.id.iv_item_home_menu_icon);
            student_grade = (ImageView) view.findViewById(R.id.student_grade);
            view.setOnClickListener(new View.OnClickListener() {@Override
                public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Read at click time, not at bind time, so a recycled holder reports the row
                    // it shows now.
                    int position = getLayoutPosition();
                    mOnItemClickListener.OnChildItemClick(position);
                }
            }
            });
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name;
        ImageView iv_item_home_menu_icon;
        TextView tv_isCheck;

        public MenuViewHolder(View view) {
            super(view);
            tv_item_home_menu_name = (TextView)view.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = (ImageView) view.findViewById(R.id.iv_item_home_menu_icon);
            tv_isCheck=(TextView)view.findViewById(R.id.tv_isCheck);
            view.setOnClickListener(new View.OnClickListener() {@Override
                public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = getLayoutPosition();
                    mOnItemClickListener.onItemClick(position);
                }
            }
            });
        }
    }
}
