/*
 * Holds the list behind a RecyclerView; the item count is the list size, or 0 when there is no
 * list, and subclasses bind rows from getList.
 */
package com.lorbera.framework.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. setList/addList change the data only; the dataSetChange*
 * methods tell the RecyclerView.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    private List<T> mList;

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        // Keeps the caller's own list, so later changes to it show after a refresh.
        this.mList = list;
    }

    public void addList(List<T> list) {
        if (getList() == null) {
            // A null list is replaced first, so addList works before any setList.
            setList(new ArrayList<T>());
        }
        if (list != null) {
            getList().addAll(list);
        }
    }

    public void clearList() {
        if (getList() != null) {
            getList().clear();
        }
        notifyDataSetChanged();
    }

    public void dataSetChange() {
        notifyDataSetChanged();
    }

    public void dataSetChangeItemChanged(int position) {
        notifyItemChanged(position);
    }

    /** Removes the row from the list as well. */
    public void dataSetChangeItemRemoved(int position) {
        getList().remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position to the end so their positions stay right;
        // e.g. removing 2 of 5 rebinds positions 2 and 3.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    @Override
    public int getItemCount() {
        return getList() == null ? 0 : getList().size();
    }
}
