/*
 * Lists a preview task's knowledge points, binding each item's content text into the point view of
 * the given layout, while the base adapter handles inflation and recycling.
 */
package com.lorbera.micro.lesson.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.PreviewTaskKnowledgeVOList;

import java.util.List;

public class LessonsPointAdapter extends BaseQuickAdapter<PreviewTaskKnowledgeVOList, BaseViewHolder> {

    public LessonsPointAdapter(int layoutResId, @Nullable List<PreviewTaskKnowledgeVOList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreviewTaskKnowledgeVOList item) {
        helper.setText(R.id.point, item.getContent());

    }
}
