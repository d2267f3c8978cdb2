/*
 * Feeds a RecyclerView from one list of video models, and each model's own item type picks one of
 * three row layouts: a top banner, a section title, or a video card with a name and cover image.
 * The top row holds a vertical pager of membership offers. The pager is built once, padded at both
 * ends so it loops without end, and moved forward every DELAYED_TIME milliseconds by messages on
 * mHandler. Taps on the banner's charges area and on video cards both go to the one
 * OnItemClickListener with the row's adapter position. The owner should call removeHandlerMessages
 * when the screen goes away, to stop the auto-scroll loop.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.torsarex.smartcampus.model.CameraVipTypeModel2;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class LookmeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<LookmeVideoModel> videos;
    private OnItemClickListener onItemClickListener = null;
    private final Context mContext;
    private final int itemHeight;

    /**
     * Thumbnail height keeps roughly a 1.77:1 ratio over the screen width minus 30 dp of margin.
     * For example, with a 1080 px display and dip2px returning 90, (1080 - 90) / 1.77 = 559.3,
     * which the cast turns into 559 px.
     */
    public LookmeListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        itemHeight = (int) ((DensityUtil.getDisplayWidth(context) - DensityUtil.dip2px(context, 30)) / 1.77);
    }

    /**
     * Drops any pending auto-scroll message so the pager stops moving. Once mVerticalViewPager is
     * set, binding the top row again returns early, so the adapter never restarts the loop by
     * itself.
     */
    public void removeHandlerMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(AUTO_SCROLL);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter afterwards; a null list
     * gives zero rows.
     */
    public void setList(List<LookmeVideoModel> list) {
        this.videos = list;
    }

    private static final int TYPE_TOP = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Banner row: only its charges area is clickable, and it reports the row's adapter position
     * the same way a video card does.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_lookme_charges;
        VerticalViewPager vertical_viewpager;

        public TopViewHolder(View itemView) {
            super(itemView);
            ll_lookme_charges = (LinearLayout) itemView.findViewById(R.id.ll_lookme_charges);
            vertical_viewpager = (VerticalViewPager) itemView.findViewById(R.id.vertical_viewpager);
            ll_lookme_charges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_video_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_item_video_title = (TextView) itemView.findViewById(R.id.tv_item_video_title);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_video_camara_name;
        ImageView iv_item_video_thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_item_video_camara_name = (TextView) itemView.findViewById(R.id.tv_item_video_camara_name);
            iv_item_video_thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_video_thumbnail);
            // The height is fixed once per holder in its constructor, so recycled holders keep the
            // size computed in the adapter's constructor.
            ViewGroup.LayoutParams layoutParams = iv_item_video_thumbnail.getLayoutParams();
            layoutParams.height = itemHeight;
            iv_item_video_thumbnail.setLayoutParams(layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated against the parent without being attached, so RecyclerView can size
        // it; a view type outside the three constants gets null.
        switch (viewType) {
            case TYPE_ITEM:
                View view = mLayoutInflater.inflate(R.layout.item_lookme_video, parent, false);
                RecyclerView.ViewHolder holder = new ItemViewHolder(view);
                return holder;
            case TYPE_TITLE:
                View view1 = mLayoutInflater.inflate(R.layout.item_lookme_title, parent, false);
                RecyclerView.ViewHolder holder1 = new TitleViewHolder(view1);
                return holder1;
            case TYPE_TOP:
                View view2 = mLayoutInflater.inflate(R.layout.item_lookme_top, parent, false);
                RecyclerView.ViewHolder holder2 = new TopViewHolder(view2);
                return holder2;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every row, including the top and title rows, is backed by the model at the same index,
        // and each case below reads a different part of that model.
        LookmeVideoModel item = videos.get(position);

        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.tv_item_video_title.setText(item.get_titleName());
                break;
            case TYPE_TOP:
                TLog.i(TAG, "onBindViewHolder -- TYPE_TOP");
                // The banner pager is set up only once per adapter. Later binds of the top row,
                // even into a new holder, return here and leave the pager as it is.
                if (mVerticalViewPager != null) {
                    return;
                }

                final List<CameraVipTypeModel2> vipDescList = item.get_vipDescList();
                // With two or more offers, the list is padded so it can loop: the first offer is
                // appended and the original last offer is prepended. For [A, B, C], appending A
                // gives [A, B, C, A], then get(size - 2) is C, which gives [C, A, B, C, A]. This
                // changes the list returned by get_vipDescList in place.
                if (vipDescList.size() > 1) {
                    vipDescList.add(vipDescList.get(0));
                    vipDescList.add(0, vipDescList.get(vipDescList.size() - 2));
                }
                List<View> items = getViewPagerItems(mContext, vipDescList, R.layout.item_lookme_top_pager_index);
                TopViewHolder topViewHolder = (TopViewHolder) holder;
                mVerticalViewPager = topViewHolder.vertical_viewpager;
                mVerticalViewPager.setAdapter(new LookmeViewPagerAdapter(items));
                mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                        // When a scroll settles on a padding page, the pager jumps without
                        // animation to the real page that the padding copies. In [C, A, B, C, A],
                        // resting on index 0 jumps to 3, and resting on index 4 jumps to 1, so
                        // swiping looks endless.
                        if (v == 0) {
                            if (i == 0) {
                                mVerticalViewPager.setCurrentItem(vipDescList.size() - 2, false);
                            } else if (i == vipDescList.size() - 1) {
                                mVerticalViewPager.setCurrentItem(1, false);
                            }
                        }
                    }

                    @Override
                    public void onPageSelected(int i) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // A single offer gets no padding and no auto-scroll. Otherwise the pager starts on
                // index 1, the first real offer, and any queued tick is removed before a new one
                // is scheduled, so only one timer chain runs.
                if (vipDescList.size() > 1) {
                    mVerticalViewPager.setCurrentItem(1, false);
                    mHandler.removeMessages(AUTO_SCROLL);
                    mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
                }
                break;
            case TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.tv_item_video_camara_name.setText(item.getName());
                String iamgeUrlP = item.getLiveCover();
                // A null or empty cover URL shows the default background directly, without going
                // through the image loader.
                if (TextUtils.isEmpty(iamgeUrlP)) {
                    itemViewHolder.iv_item_video_thumbnail.setImageResource(com.lorbera.repository.R.drawable.default_video_bg_large);
                } else {
                    ImageLoaderHelper.displayImage(mContext, iamgeUrlP, itemViewHolder.iv_item_video_thumbnail,
                            com.lorbera.repository.R.drawable.default_video_bg_large);
                }

                break;
        }
    }

    private String TAG = "LookmeListAdapter";

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the model, so _itemType must be TYPE_TOP, TYPE_TITLE or
        // TYPE_ITEM for onCreateViewHolder to return a holder.
        return videos.get(position).get_itemType();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    private VerticalViewPager mVerticalViewPager;

    int DELAYED_TIME = 3000;
    public static final int AUTO_SCROLL = 1;

    /**
     * Each AUTO_SCROLL tick moves the pager one page forward with animation and schedules the next
     * tick, so the loop runs until removeHandlerMessages clears it. The padding jump in
     * onPageScrolled brings the index back to a real page after it reaches the end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTO_SCROLL) {
                int currentItem = mVerticalViewPager.getCurrentItem();
                mVerticalViewPager.setCurrentItem(currentItem + 1, true);
                mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
            }
        }
    };

    /**
     * Builds one page view per offer, in list order, padding copies included, and hides the
     * concession line when its text is null or empty. The views are inflated without a parent
     * because the pager adds them itself.
     */
    public static List<View> getViewPagerItems(Context context, List<CameraVipTypeModel2> list, int resource) {
        List<View> views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        for (CameraVipTypeModel2 item : list) {
            view = inflater.inflate(resource, null);
            TextView tv_name = (TextView) view.findViewById(com.lorbera.repository.R.id.tv_name);
            tv_name.setText(item.getName());
            TextView tv_concession = (TextView) view.findViewById(R.id.tv_concession);
            if (TextUtils.isEmpty(item.getConcessionCopy())) {
                tv_concession.setVisibility(View.GONE);
            } else {
                tv_concession.setVisibility(View.VISIBLE);
                tv_concession.setText(item.getConcessionCopy());
            }

            views.add(view);
        }
        return views;
    }
}
