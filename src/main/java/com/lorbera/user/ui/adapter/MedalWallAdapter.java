/*
 * Shows each medal in a BaseQuickAdapter list whose row layout the caller chooses. A medal with
 * ifIllume equal to 1 gets the lit background and its lit image URL. Any other value gets the grey
 * background and the plain image URL, and Glide loads the chosen image.
 */
package com.lorbera.user.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.user.R;
import com.lorbera.user.model.MedalWallModel;

import java.util.List;

public class MedalWallAdapter extends BaseQuickAdapter<MedalWallModel, BaseViewHolder> {

    public MedalWallAdapter(int layoutResId, List<MedalWallModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedalWallModel item) {
        helper.setBackgroundResource(R.id.layout, item.getIfIllume() == 1 ?
                R.drawable.round_fdfcf5_5dp : R.drawable.round_f5f5f5_5dp);
        ImageView image = helper.getView(R.id.image);
        Glide.with(getContext())
                .load(item.getIfIllume() == 1 ? item.getIllumeImageUrl() : item.getImageUrl())
                .into(image);
    }
}
