/*
 * Lays items out as rows of `column` cells. getItemCount reports rows, not items.
 * onCreateViewHolder builds a row of fixed-width cells once. onBindViewHolder maps each cell to an
 * item position and passes it to the subclass's onBindView. The data list and context come from
 * BaseAdapter, and every change of item count is followed by a full rebind.
 */
package com.lorbera.framework.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of `column` cells a row inside a vertical list: each list row is a horizontal
 * LinearLayout holding `column` cell views of getItemViewLayoutID(), each (totalWidth - gaps) /
 * column wide. The gap between cells and rows is setDivingStyle's width, in its colour.
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter<T, BaseGridAdapter.RowHolder> {

    private final int column;
    private final int totalWidth;
    /**
     * Starts at 0, so cells touch until setDivingStyle is called.
     */
    private int divingWidth;
    private int divingColorRes = android.R.color.transparent;

    public BaseGridAdapter(Context context, int column, int totalWidth) {
        super(context);
        this.column = column;
        this.totalWidth = totalWidth;
    }

    public abstract int getItemViewLayoutID();

    public abstract void onBindView(View itemView, int itemWidth, int pos);

    /**
     * Rows already created keep the widths, margins and background they got in onCreateViewHolder.
     * Only the top padding set at bind time picks up a new width, so call this before the list is
     * first shown.
     */
    public void setDivingStyle(int width, int colorRes) {
        this.divingWidth = width;
        this.divingColorRes = colorRes;
    }

    private int getItemWidth() {
        // Example: totalWidth 1080, divingWidth 10, column 3 gives (1080 - 20) / 3 = 353. Integer
        // division drops the remainder, and the row's centre gravity splits the 1 leftover pixel.
        return (totalWidth - divingWidth * (column - 1)) / column;
    }

    @Override
    public int getItemCount() {
        // Ceiling division from items to rows: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows,
        // while 6 items gives exactly 2.
        return (super.getItemCount() + column - 1) / column;
    }

    /** Positions here are items, not rows: the cells after it move back, so every row is rebound. */
    @Override
    public void dataSetChangeItemRemoved(int position) {
        getList().remove(position);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row's background shows only through the cell margins and the row's top padding,
        // which is what colours the gaps.
        row.setBackgroundColor(ContextCompat.getColor(mContext, divingColorRes));
        row.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < column; i++) {
            View cell = inflater.inflate(getItemViewLayoutID(), row, false);
            // Inflating with the row as parent, even unattached, gives the cell LinearLayout
            // params, so this cast holds.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cell.getLayoutParams();
            lp.width = getItemWidth();
            lp.leftMargin = i == 0 ? 0 : divingWidth;
            row.addView(cell, lp);
        }
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int rowPosition) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // The gap between rows is top padding on every row but the first.
        row.setPadding(0, rowPosition == 0 ? 0 : divingWidth, 0, 0);
        int size = super.getItemCount();
        for (int i = 0; i < column; i++) {
            View cell = row.getChildAt(i);
            // Example: row 2, cell 1, with 3 columns is item 7.
            int pos = rowPosition * column + i;
            if (pos < size) {
                cell.setVisibility(View.VISIBLE);
                onBindView(cell, getItemWidth(), pos);
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row
                // stays aligned under the columns above it.
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
