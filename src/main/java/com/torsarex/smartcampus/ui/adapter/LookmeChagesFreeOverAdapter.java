/*
 * Everything except the row layout comes from LookmeChagesAdapter, which receives the context and
 * list unchanged; onCreateViewHolder only swaps in item_lookme_free_over.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.parent.R;
import java.util.List;

/**
 * 试看结束弹框里的套餐列表: the charges dialog's package list in the free-over dialog's row layout.
 */
public class LookmeChagesFreeOverAdapter extends LookmeChagesAdapter {

    public LookmeChagesFreeOverAdapter(Context context, List<CameraVipTypeModel> list) {
        super(context, list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent's layout
        // params still apply to it.
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_lookme_free_over, parent, false));
    }
}
