/*
 * Wraps a ViewPager whose inline adapter reads the shared mImageUrls list. setImagesUrl replaces
 * that list, makes the pager rebuild its pages and returns to the first page. Each page is an
 * ImageView whose image is loaded from its URL by ImageLoaderHelper. A click on a page reports the
 * page's position to the listener.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一页一张网络图片，左右滑动切换，点击回调页序号
 */
public class FlyBanner extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager mViewPager;
    /**
     * Read live by the adapter, so any change must be followed by notifyDataSetChanged.
     */
    private final List<String> mImageUrls = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // ImageLoaderHelper loads the URL for this position into the new page's view.
                ImageLoaderHelper.displayImage(getContext(), mImageUrls.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // The position is fixed when the page is created. This stays correct
                            // because every page is recreated after a data change.
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager destroy and recreate every page on
                // notifyDataSetChanged, so new URLs replace old images instead of reusing stale
                // pages.
                return POSITION_NONE;
            }
        });
    }

    public <S> void setImagesUrl(List<S> urls) {
        mImageUrls.clear();
        for (S url : urls) {
            // String.valueOf accepts any element type; a null element becomes the text "null".
            mImageUrls.add(String.valueOf(url));
        }
        // Must follow the list change; the adapter is never null because the constructor set it.
        mViewPager.getAdapter().notifyDataSetChanged();
        // Jumps to the first page without animation.
        mViewPager.setCurrentItem(0, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
