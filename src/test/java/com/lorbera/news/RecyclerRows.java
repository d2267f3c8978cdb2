package com.lorbera.news;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * For tests that tap views inside list rows.
 */
public class RecyclerRows {

    /** The row view at position, after laying the list out on a phone-sized area. */
    public static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
