/*
 * Shows the user's avatar from the "imageUrl" intent extra and a three-column grid of medals
 * fetched once from ApiPoint when the screen starts. The adapter is built on the shared list
 * field. The response is appended to that list, the adapter is told to redraw, and the heading
 * then shows lit medals over the total.
 */
package com.lorbera.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiPoint;
import com.lorbera.user.model.MedalWallModel;
import com.lorbera.user.ui.adapter.MedalWallAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章墙
 */
public class MedalWallActivity extends BaseActivity {

    RecyclerView recyclerView;
    private RoundedImageView roundedImageView;
    private TextView tv_mine_medal;
    private MedalWallAdapter adapter;
    /**
     * The adapter is built on this same list instance, so data must be added to it rather than
     * replacing the field, or the grid would stop reflecting changes.
     */
    private List<MedalWallModel> list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_medal_wall;
    }

    @Override
    protected void initViewsAndEvents() {
        // Makes the status bar transparent and registers the title view with ImmersionBar as the
        // title bar, so the header is laid out under the status bar.
        ImmersionBar.with(this).transparentStatusBar().titleBar($(R.id.title)).init();
        $(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = $(R.id.recyclerView);
        roundedImageView = $(R.id.roundedImageView);
        tv_mine_medal = $(R.id.tv_mine_medal);
        Glide.with(mContext).load(getIntent().getStringExtra("imageUrl")).into(roundedImageView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new MedalWallAdapter(R.layout.adapter_medal_wall, list);
        recyclerView.setAdapter(adapter);
        update();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Sends a single request. A null or empty result leaves the grid and heading unchanged, and
     * onFailure does nothing, so the grid simply stays empty after an error.
     */
    private void update() {
        ApiPoint.getMedalList(mContext, new ApiBase.ResponseMoldel<List<MedalWallModel>>() {
            @Override
            public void onSuccess(List<MedalWallModel> data) {
                if (!ArrayUtil.isEmpty(data)) {
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                    // Counts medals whose getIfIllume is 1. For example, 5 medals with 2 lit
                    // produce "(2/5)". The total comes from list.size, which matches the response
                    // size because the list starts empty and update runs once from
                    // initViewsAndEvents.
                    int num = 0;
                    for (int i = 0; i < data.size(); i++){
                        if (data.get(i).getIfIllume() == 1){
                            num ++;
                        }
                    }
                    tv_mine_medal.setText("我的勋章（" + num + "/" + list.size() + "）");
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }
}
