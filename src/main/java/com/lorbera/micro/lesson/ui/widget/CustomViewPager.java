/*
 * ViewPager subclass with only the two standard constructors, so it behaves like a plain ViewPager
 * and can be inflated from XML.
 */
package com.lorbera.micro.lesson.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the video screens' exercise pages.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
