/*
 * Gathers feedback on a preview task: one mastery choice per knowledge point, a free description
 * and photos, then uploads the photos and sends everything with submitTask. The points arrive as a
 * parcelable list. The point adapter records choices as check flags on each point's options, and
 * submit writes the checked option's type into the point before the whole list is turned into JSON
 * with Gson. The photos list backs the grid with the chosen paths followed by an empty-string
 * placeholder for the add tile. New picks are inserted before the placeholder, and deleting a
 * photo leaves it in place.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.PreviewTaskKnowledgeVOList;
import com.lorbera.micro.lesson.ui.adapter.SecondAssignPointAdapter;
import com.lorbera.micro.lesson.ui.adapter.TaskPublishPhotoAdapter;
import com.lorbera.micro.lesson.util.PhotoUploadHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 预习反馈 of a preview task: how well each knowledge point is mastered (one choice each), a
 * description and photos, sent with replyPublishTask; the task list reloads (event 800).
 */
public class SecondAssignActivity extends BaseActivity {

    private static final int MAX_PHOTOS = 9;
    /**
     * Lets onActivityResult recognise the picker's result.
     */
    private static final int REQUEST_CODE_PHOTOS = 121;

    private String taskId;
    private ArrayList<PreviewTaskKnowledgeVOList> list;
    private EditText ed_description;
    private TaskPublishPhotoAdapter photoAdapter;
    /** Chosen photos followed by the add tile's placeholder. */
    private ArrayList<String> photos = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        taskId = extras.getString("taskId");
        // A missing list becomes empty; submit then skips the checks and sends an empty JSON
        // array.
        list = extras.getParcelableArrayList("list");
        if (list == null) list = new ArrayList<>();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_second_assign;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("预习反馈", true);
        ed_description = $(R.id.ed_description);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SecondAssignPointAdapter pointAdapter = new SecondAssignPointAdapter(R.layout.adaptery_second_assign_point, list);
        pointAdapter.setShowSelect(true);
        recyclerView.setAdapter(pointAdapter);

        RecyclerView ry_photos = $(R.id.ry_photos);
        ry_photos.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The placeholder goes in before the adapter gets the list, so the grid starts with just
        // the add tile.
        photos.add("");
        photoAdapter = new TaskPublishPhotoAdapter(mContext, true, true);
        photoAdapter.setList(photos);
        photoAdapter.setClickListener(new TaskPublishPhotoAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                // Because photos always ends in the placeholder, size - 1 is the chosen count:
                // with five chosen the picker allows 9 - 5 = 4 more.
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(false)
                        .setMaxSelectCount(MAX_PHOTOS - (photos.size() - 1))
                        .canPreview(true)
                        .start(SecondAssignActivity.this, REQUEST_CODE_PHOTOS);
            }

            @Override
            public void onDeleteClick(int position) {
                // The placeholder is untouched, so only the tapped photo leaves the grid.
                photos.remove(position);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                // The pager gets the paths without the placeholder, so grid and pager positions
                // line up.
                intent.putStringArrayListExtra("photos", chosenPhotos());
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        });
        ry_photos.setAdapter(photoAdapter);
        $(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private ArrayList<String> chosenPhotos() {
        // Works on a copy so the adapter's list keeps its placeholder; remove(Object) drops the
        // first empty string, the only one.
        ArrayList<String> chosen = new ArrayList<>(photos);
        chosen.remove("");
        return chosen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with data is used; for example [a, ""] plus picks b and
        // c becomes [a, b, c, ""].
        if (requestCode == REQUEST_CODE_PHOTOS && resultCode == RESULT_OK && data != null) {
            // The new photos go in front of the add tile.
            photos.addAll(photos.size() - 1, data.getStringArrayListExtra(ImageSelector.SELECT_RESULT));
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        // Every point needs a checked option; the first point without one stops the submit with a
        // toast, before any upload starts.
        for (PreviewTaskKnowledgeVOList point : list) {
            int chosen = 0;
            for (PreviewTaskKnowledgeVOList.KnowledgeTypeVO typeVO : point.getKnowledgeTypeVOList()) {
                // If several options are checked, the last one's type wins; an option whose type
                // is 0 counts the same as no choice.
                if (typeVO.isCheck()) chosen = typeVO.getType();
            }
            if (chosen == 0) {
                mToast.showMessage("请选择每个知识点的掌握情况");
                return;
            }
            // The choice is written into the point itself so the JSON below carries it; points
            // handled before a rejection keep the type already set.
            point.setType(chosen);
        }
        // The description may be empty; only the knowledge points are checked.
        final String description = ed_description.getText().toString().trim();
        KeyboardUtil.hideSoftKeyboard(mContext, ed_description);
        mDialog.showLoadingDialog();
        // Photos upload first, then submitTask runs with the returned image string; either failure
        // closes the dialog and shows the server's message.
        PhotoUploadHelper.upload(mContext, chosenPhotos(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String images) {
                ApiLesson.submitTask(mContext, taskId, new Gson().toJson(list), description, images, "", "", "", new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        mToast.showMessage("提交成功");
                        // Event 800 is posted only after the submit succeeds, just before the
                        // screen closes.
                        EventBus.getDefault().post(new EventCenter(800));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
