/*
 * Serves a fixed list of ready-made views as pager pages and uses each view itself as its page
 * key, so isViewFromObject compares by identity.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LookmeViewPagerAdapter extends PagerAdapter {
    List<View> views;

    public LookmeViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so each page view must be removed in destroyItem before
        // it is added again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
