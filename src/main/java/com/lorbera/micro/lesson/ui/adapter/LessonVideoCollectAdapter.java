/*
 * Binds collected micro-lesson videos, as VideoCollectFlowModel.Datas items, to rows through
 * BaseQuickAdapter; the caller supplies the layout id and the initial data.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.VideoCollectFlowModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LessonVideoCollectAdapter extends BaseQuickAdapter<VideoCollectFlowModel.Datas, BaseViewHolder> {

    public LessonVideoCollectAdapter(int layoutResId, List<VideoCollectFlowModel.Datas> data) {
        super(layoutResId, data);
        // Registers cancel_collect for child clicks, so taps on it arrive through the quick
        // adapter's child-click listener instead of the item click.
        addChildClickViewIds(R.id.cancel_collect);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCollectFlowModel.Datas item) {
        // 我的收藏 item微课
        helper.setText(R.id.name, item.getMicroName());
        // Catalogue and chapter names share one line joined by a space, so "Unit 1" and "Lesson 2"
        // give "Unit 1 Lesson 2".
        helper.setText(R.id.chapter_name, item.getCatalogueName()+" "+item.getChapterName());
        RoundedImageView roundedImageView = helper.getView(R.id.roundedImageView);
        // The cover loads with the image view's own context, so the adapter holds no context.
        ImageLoaderHelper.displayImage(roundedImageView.getContext(), item.getCoverPicture(), roundedImageView);
        helper.setText(R.id.teacher_name, item.getTeacherName());
        helper.setText(R.id.video_name, item.getVideoName());
    }
}
