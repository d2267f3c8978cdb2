/*
 * Collects a question's text and photos, uploads the photos, then sends the text, the returned
 * image string, microId and chapterId in one addDynamic call. The photos list backs the grid
 * adapter directly. It holds the chosen paths and, while fewer than nine are chosen, ends with an
 * empty string that the adapter draws as the add tile. chosenPhotos strips that placeholder
 * wherever only real paths are wanted, for the preview and the upload. The loading dialog opened
 * in publish is closed on each success and failure path of both requests.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.ui.adapter.PublishPhotoAdapter;
import com.lorbera.micro.lesson.util.PhotoUploadHelper;
import com.lorbera.user.eventbus.UserEventConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 发布问题 for a course (chapterId "") or a chapter: text and up to 9 photos, uploaded and then sent
 * with addDynamic; the question list reloads (event 110).
 */
public class PublishQuestionActivity extends BaseActivity {

    /**
     * The cap on chosen photos; once it is reached the add tile is dropped.
     */
    private static final int MAX_PHOTOS = 9;
    /**
     * Lets onActivityResult recognise the picker's result.
     */
    private static final int REQUEST_CODE_PHOTOS = 120;

    /**
     * Both come from the extras and go unchanged into addDynamic.
     */
    private String microId, chapterId;
    private EditText ed_content;
    private PublishPhotoAdapter photoAdapter;
    /** Chosen photos followed by the add tile's placeholder. */
    private ArrayList<String> photos = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = extras.getString("microId");
        chapterId = extras.getString("chapterId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_question;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("发布问题", true);
        mTitleBarView.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        ed_content = $(R.id.ed_content);
        RecyclerView ry_photos = $(R.id.ry_photos);
        ry_photos.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The placeholder goes in before the adapter gets the list, so the grid starts with just
        // the add tile.
        photos.add("");
        photoAdapter = new PublishPhotoAdapter(mContext, true);
        photoAdapter.setList(photos);
        photoAdapter.setClickListener(new PublishPhotoAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                // The limit leaves the placeholder out of the count: with three photos chosen the
                // list has four entries, and the picker allows 9 - (4 - 1) = 6 more.
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(false)
                        .setMaxSelectCount(MAX_PHOTOS - (photos.size() - 1))
                        .canPreview(true)
                        .start(PublishQuestionActivity.this, REQUEST_CODE_PHOTOS);
            }

            @Override
            public void onDeleteClick(int position) {
                // Removing any photo drops the count below nine, so the add tile is shown again
                // and the placeholder is restored if it had been dropped at nine photos.
                photos.remove(position);
                photoAdapter.showAddBtn(true);
                if (!photos.contains("")) photos.add("");
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSeeBigPhotoClick(int position) {
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", position);
                // The pager gets the paths without the placeholder; since the placeholder sits
                // last, photo positions in the grid match positions in the pager.
                intent.putStringArrayListExtra("photos", chosenPhotos());
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        });
        ry_photos.setAdapter(photoAdapter);
    }

    private ArrayList<String> chosenPhotos() {
        // Works on a copy so the adapter's list keeps its placeholder; remove(Object) drops the
        // first empty string, and the list only ever holds one.
        ArrayList<String> chosen = new ArrayList<>(photos);
        chosen.remove("");
        return chosen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTOS && resultCode == RESULT_OK && data != null) {
            // New picks are appended after the kept photos and the placeholder is rebuilt at the
            // end: seven kept plus two new gives nine, so no placeholder is added and the add
            // button is hidden.
            ArrayList<String> chosen = chosenPhotos();
            chosen.addAll(data.getStringArrayListExtra(ImageSelector.SELECT_RESULT));
            photos.clear();
            photos.addAll(chosen);
            // The add tile stays while fewer than nine photos are chosen.
            boolean canAdd = photos.size() < MAX_PHOTOS;
            if (canAdd) photos.add("");
            photoAdapter.showAddBtn(canAdd);
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void publish() {
        // The trimmed text is final so the nested callbacks can send it; input of only whitespace
        // counts as empty.
        final String text = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            mToast.showMessage("请输入问题内容");
            return;
        }
        KeyboardUtil.hideSoftKeyboard(mContext, ed_content);
        mDialog.showLoadingDialog();
        // Photos upload first, and addDynamic runs only once the upload returns its image string,
        // so a failed upload sends no question.
        PhotoUploadHelper.upload(mContext, chosenPhotos(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String images) {
                ApiLesson.addDynamic(mContext, "", text, images, microId, chapterId, "", "", new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mDialog.closeDialog();
                        mToast.showMessage("发布成功");
                        // The event is posted only after the server accepts the question; on
                        // failure the screen stays open with its input for another try.
                        EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_PUBLISH_QUESTION));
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
