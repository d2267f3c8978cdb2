/*
 * Fills a grid of point-shop products laid out by BaseGridAdapter, which hands over each cell's
 * View, its computed width and its position rather than a view holder. The adapter keeps its own
 * map from View to ViewHolder so child lookups happen once per cell. On each bind it then sets the
 * cell width, name, point price and image, and makes a click open the product detail screen.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ui.adapter.BaseGridAdapter;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.PointProductModel;
import com.lorbera.user.ui.activity.integral.IntegralShopDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class IntegralShopAdapter extends BaseGridAdapter<PointProductModel> {

    /**
     * Keyed by the cell view itself; an entry is added the first time a view is bound and reused
     * on every later bind of that same view.
     */
    Map<View, ViewHolder> viewHolderMap = new HashMap<>();

    public IntegralShopAdapter(Context mContext, int column, int direction) {
        super(mContext, column, direction);

        // Spacing between cells is 10dp converted to pixels, drawn with a transparent color.
        setDivingStyle(DensityUtil.dip2px(mContext, 10), android.R.color.transparent);
    }


    @Override
    public int getItemViewLayoutID() {
        return R.layout.item_integral_shop;
    }

    @Override
    public void onBindView(View itemView, int itemWidth, final int pos) {
        final PointProductModel data = getList().get(pos);

        ViewHolder holder;
        if (!viewHolderMap.containsKey(itemView)) {
            holder = new ViewHolder(itemView);
            viewHolderMap.put(itemView, holder);
        } else {
            holder = viewHolderMap.get(itemView);
        }

        // The grid supplies itemWidth, so the cell's layout width is overwritten on every bind to
        // match the column width.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);

        holder.tv_name.setText(data.getName());
        holder.tv_score.setText(data.getPoint() + "学豆");

        ImageLoaderHelper.displayImage(mContext, data.getImage(), holder.iv_pic, R.drawable.default_big_rect_image);

        // A new listener is set on each bind so it captures the current item; the model goes under
        // the "data" extra, which requires it to be Serializable or Parcelable.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, IntegralShopDetailActivity.class);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
    }

    class ViewHolder {
        LinearLayout ll_root;
        TextView tv_name;
        TextView tv_score;
        ImageView iv_pic;

        public ViewHolder(View itemView) {
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_score = itemView.findViewById(R.id.tv_score);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            ll_root = itemView.findViewById(R.id.ll_root);
        }
    }
}
