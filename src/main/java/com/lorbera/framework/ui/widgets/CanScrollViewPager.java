/*
 * A ViewPager subclass that only adds the two usual constructors and keeps all its behaviour.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CanScrollViewPager extends ViewPager {

    public CanScrollViewPager(Context context) {
        super(context);
    }

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
