/*
 * Loads one question by dynamicId and shows it as the list header above its answers, each answer
 * with its replies. Each change the user makes (like, follow, close, answer, reply, delete) passes
 * reloadCallback to the API. That callback opens the loading dialog and, on success, calls
 * loadData again. loadData rebinds the header from scratch, swaps in the new answer list, closes
 * the dialog and posts the -122 event with the answer count and closed state. replyPos and
 * replyToId are set when an answer or reply is tapped, and they decide whether the next send posts
 * an answer or a reply. Grading the teacher's remark and inviting answerers use their own
 * callbacks and do not reload the question.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.MediaPlayerHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ChangeItem;
import com.lorbera.micro.lesson.model.InviteModel;
import com.lorbera.micro.lesson.model.QuestionDetailModel;
import com.lorbera.micro.lesson.model.QuestionFirstModal;
import com.lorbera.micro.lesson.model.QuestionSecondModal;
import com.lorbera.micro.lesson.ui.adapter.InviteAdapter;
import com.lorbera.micro.lesson.ui.adapter.QuestionAdapter;
import com.lorbera.micro.lesson.ui.adapter.QuestionPhotoAdapter;
import com.lorbera.user.utils.StudentHeadGradeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 问答详情: the question (like, follow, and for its asker close and invite answerers; the
 * teacher's remark can be graded), its answers and replies (QuestionAdapter) with delete, and an
 * answer box. Each change reloads the question and tells the list (event -122).
 */
public class QuestionDetailActivity extends BaseActivity {

    /**
     * Identifies the question in every request made here.
     */
    private String dynamicId;
    /**
     * The model from the latest load; the header's click listeners read this field when tapped, so
     * they act on the most recent state.
     */
    private QuestionDetailModel detail;
    private RecyclerView ry_detail;
    private QuestionAdapter mAdapter;
    /**
     * Inflated once and handed to the adapter; bindHeader fills the same views again after each
     * load.
     */
    private View header;
    private EditText ed_comment;
    /** The answer being replied to (index in the list), or -1 to answer the question. */
    private int replyPos = -1;
    /**
     * The user the next reply is addressed to; it is only read while replyPos is not -1.
     */
    private String replyToId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        dynamicId = extras.getString("dynamicId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("问答详情", true);
        ry_detail = $(R.id.ry_detail);
        ed_comment = $(R.id.ed_comment);
        ry_detail.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new QuestionAdapter(mContext);
        // Inflating against ry_detail without attaching gives the header that list's layout params
        // while the adapter decides where it goes.
        header = LayoutInflater.from(mContext).inflate(R.layout.header_question_detail, ry_detail, false);
        mAdapter.setHeaderView(header);
        // An empty list lets the header and list show before the first load returns.
        mAdapter.setList(new ArrayList<QuestionFirstModal>());
        mAdapter.setmOnItemClickListener(new QuestionAdapter.OnItemClickListener() {
            @Override
            public void onPlayAudio(ImageView tv_yuyin, ArrayList<QuestionSecondModal> noticeList, int pos) {
                // A null noticeList means the tapped voice belongs to the answer at pos; otherwise
                // pos indexes that answer's replies.
                playAudio(tv_yuyin, noticeList == null ? mAdapter.getList().get(pos).getVoice() : noticeList.get(pos).getVoice());
            }

            @Override
            public void addCommentSecond(int pos, int pos2) {
                QuestionFirstModal first = mAdapter.getList().get(pos);
                // Storing the answer's position switches the next send to a reply under this
                // answer.
                replyPos = pos;
                // A pos2 of -1 addresses the answer's author; any other value addresses the sender
                // of that reply, and the hint names whoever is addressed.
                if (pos2 == -1) {
                    replyToId = first.getUserId();
                    ed_comment.setHint("回复 " + first.getFirstName());
                } else {
                    replyToId = first.getCommentSecondList().get(pos2).getFromId();
                    ed_comment.setHint("回复 " + first.getCommentSecondList().get(pos2).getFromName());
                }
                ed_comment.requestFocus();
            }

            @Override
            public void onDeleteFirstComment(final int pos) {
                mDialog.showConfirmDialog("提示", "确定要删除吗？", new Runnable() {
                    @Override
                    public void run() {
                        // The id is read when the user confirms, from the list shown at that
                        // moment.
                        ApiLesson.deletedCommentFirst(mContext, mAdapter.getList().get(pos).getId(), reloadCallback());
                    }
                });
            }

            @Override
            public void onDeleteSecondComment(final int pos, final int pos2) {
                mDialog.showConfirmDialog("提示", "确定要删除吗？", new Runnable() {
                    @Override
                    public void run() {
                        // Both indexes are resolved at confirmation time against the current
                        // answer list and that answer's replies.
                        ApiLesson.deletedCommentSecond(mContext, mAdapter.getList().get(pos).getCommentSecondList().get(pos2).getId(), reloadCallback());
                    }
                });
            }
        });
        ry_detail.setAdapter(mAdapter);
        $(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        loadData();
    }

    private void loadData() {
        ApiLesson.getDynamicMicroInfo(mContext, dynamicId, new ApiBase.ResponseMoldel<QuestionDetailModel>() {
            @Override
            public void onSuccess(QuestionDetailModel data) {
                // Closes the dialog opened by reloadCallback; on the first load no such dialog was
                // opened.
                mDialog.closeDialog();
                detail = data;
                bindHeader();
                // A null answer list from the server becomes an empty one, so the adapter always
                // has a list to show.
                mAdapter.setList(data.getCommentFirstList() == null ? new ArrayList<QuestionFirstModal>() : data.getCommentFirstList());
                mAdapter.notifyDataSetChanged();
                // Posted after every successful load, the first one included, with the current
                // answer count and whether If_close is "1".
                EventBus.getDefault().post(new EventCenter<>(-122, new ChangeItem(dynamicId, data.getAnswerPeopleNumber(), "1".equals(data.getIf_close()))));
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    /** After a change: reload the question. */
    private <T> ApiBase.ResponseMoldel<T> reloadCallback() {
        // The dialog opens when the callback is built, just as it is passed to the API; on success
        // loadData closes it, on failure this callback does. The method is generic so one helper
        // fits each API's response type, and send names that type explicitly.
        mDialog.showLoadingDialog();
        return new ApiBase.ResponseMoldel<T>() {
            @Override
            public void onSuccess(T o) {
                loadData();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        };
    }

    /**
     * Runs after each load and sets every header view and listener again from detail, replacing
     * the ones from the previous load.
     */
    private void bindHeader() {
        ImageLoaderHelper.displayImage(mContext, detail.getStudentImage(), (ImageView) header.findViewById(R.id.iv_user_head), R.drawable.default_user_head);
        ((ImageView) header.findViewById(R.id.student_grade)).setImageResource(StudentHeadGradeUtils.getStateDrawable(detail.getRankLevel()));
        ((TextView) header.findViewById(R.id.tv_name)).setText(detail.getStudentName());
        ((TextView) header.findViewById(R.id.tv_time)).setText(detail.getCreatedOn());
        ((TextView) header.findViewById(R.id.tv_content)).setText(detail.getText());
        ((TextView) header.findViewById(R.id.tv_subject_name)).setText(detail.getChapterName());
        ((TextView) header.findViewById(R.id.tv_answer_num)).setText(String.format("%s人回答", detail.getAnswerPeopleNumber()));
        // An empty image list hides the photo grid; otherwise a new three-column adapter over the
        // images is built on each load.
        final ArrayList<String> images = StringUtils.stringToArrayList(detail.getImages());
        RecyclerView ry_photos = header.findViewById(R.id.ry_question_photos);
        if (ArrayUtil.isEmpty(images)) {
            ry_photos.setVisibility(View.GONE);
        } else {
            ry_photos.setVisibility(View.VISIBLE);
            QuestionPhotoAdapter photoAdapter = new QuestionPhotoAdapter(mContext);
            photoAdapter.setList(images);
            photoAdapter.setClickListener(new QuestionPhotoAdapter.OnItemClickListener() {
                @Override
                public void onSeeBigPhotoClick(int position) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    // The pager gets the same list the grid shows, so the tapped position opens
                    // the same photo.
                    intent.putStringArrayListExtra("photos", images);
                    intent.putExtra("show_delete", false);
                    startActivity(intent);
                }
            });
            ry_photos.setLayoutManager(new GridLayoutManager(mContext, 3));
            ry_photos.setAdapter(photoAdapter);
        }
        TextView tv_like = header.findViewById(R.id.tv_like);
        // The label joins the like state and count, for example "已赞 12" for a liked question with
        // 12 likes.
        tv_like.setText((detail.getIfLike() == 1 ? "已赞 " : "点赞 ") + detail.getLikeNumber());
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call is sent whether or not the question is already liked; the label's
                // new state comes from the reload.
                ApiLesson.addDynamicLike(mContext, dynamicId, reloadCallback());
            }
        });
        TextView tv_attention = header.findViewById(R.id.tv_attention);
        tv_attention.setText(detail.getIfAttention() == 1 ? "已关注" : "关注");
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "0" to unfollow when already following and "1" to follow otherwise,
                // reading detail at tap time.
                ApiLesson.addAttention(mContext, dynamicId, detail.getIfAttention() == 1 ? "0" : "1", reloadCallback());
            }
        });
        // If_close is compared as the string "1" and IfMine as the integer 1, matching the model's
        // types.
        boolean closed = "1".equals(detail.getIf_close());
        boolean mine = detail.getIfMine() == 1;
        // ll_comment belongs to the activity layout, not the header, so it is looked up with $; a
        // closed question hides the answer box.
        $(R.id.ll_comment).setVisibility(closed ? View.GONE : View.VISIBLE);
        View tv_close = header.findViewById(R.id.tv_close);
        // Close and invite show only to the asker, and only while the question is open.
        tv_close.setVisibility(mine && !closed ? View.VISIBLE : View.GONE);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.showConfirmDialog("提示", "关闭后将不能再回答，确定关闭吗？", new Runnable() {
                    @Override
                    public void run() {
                        // After closing, the reload rebinds the header, which hides these buttons
                        // and the answer box once the server reports If_close as "1".
                        ApiLesson.closeDynamic(mContext, dynamicId, reloadCallback());
                    }
                });
            }
        });
        View tv_invite = header.findViewById(R.id.tv_invite);
        tv_invite.setVisibility(mine && !closed ? View.VISIBLE : View.GONE);
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteDialog();
            }
        });
        View ll_remark = header.findViewById(R.id.ll_remark);
        // The remark block shows only when If_remarkOn is "1"; otherwise it is hidden.
        if ("1".equals(detail.getIf_remarkOn())) {
            ll_remark.setVisibility(View.VISIBLE);
            ((TextView) header.findViewById(R.id.tv_remark)).setText("教师点评：" + detail.getRemarkOnContent());
            CustomRatingBar rb_remark = header.findViewById(R.id.rb_remark);
            // The bar starts at the stored grade, and each change is sent at once.
            rb_remark.setStar(detail.getRemarkOnGrade());
            rb_remark.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float grade) {
                    // The result is only toasted; no reload follows, so the rest of the screen is
                    // left as it is.
                    ApiLesson.addRemarkOnGrade(mContext, detail.getRemarkOnId(), grade, new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            mToast.showMessage(msg);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mToast.showMessage(msg);
                        }
                    });
                }
            });
        } else {
            ll_remark.setVisibility(View.GONE);
        }
    }

    private void send() {
        String text = ed_comment.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            mToast.showMessage("请输入内容");
            return;
        }
        KeyboardUtil.hideSoftKeyboard(mContext, ed_comment);
        // The box is cleared and the hint reset before the request, so the typed text is gone even
        // if the request fails.
        ed_comment.setText("");
        ed_comment.setHint("写下你的回答");
        // A replyPos of -1 posts a new answer; any other value posts a reply under the answer at
        // replyPos, addressed to replyToId.
        if (replyPos == -1) {
            ApiLesson.addCommentFirst(mContext, dynamicId, text, "", "", "", this.<QuestionFirstModal>reloadCallback());
        } else {
            ApiLesson.addCommentSecond(mContext, replyToId, mAdapter.getList().get(replyPos).getId(), text, "", "", "", this.<QuestionSecondModal>reloadCallback());
            // Resetting right after the call makes the next send an answer again unless another
            // answer or reply is tapped.
            replyPos = -1;
        }
    }

    /**
     * Builds the invite dialog around a list that opens empty and fills when getInviteAnswerUser
     * returns.
     */
    private void showInviteDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite, null);
        RecyclerView ry_invite = view.findViewById(R.id.ry_invite);
        ry_invite.setLayoutManager(new LinearLayoutManager(mContext));
        final InviteAdapter inviteAdapter = new InviteAdapter(mContext);
        inviteAdapter.setmOnItemClickListener(new InviteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final InviteModel invite = inviteAdapter.getList().get(position);
                // Users already marked as invited ("1") are skipped without a request.
                if ("1".equals(invite.getIfInvite())) return;
                ApiLesson.inviteAnswer(mContext, dynamicId, invite.getType(), invite.getUserId(), new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mToast.showMessage("邀请成功");
                        // On success only the invite list reloads, which picks up the tapped
                        // user's new state from the server.
                        loadInvites(inviteAdapter);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mToast.showMessage(msg);
                    }
                });
            }
        });
        ry_invite.setAdapter(inviteAdapter);
        new AlertDialog.Builder(mContext).setView(view).create().show();
        loadInvites(inviteAdapter);
    }

    /**
     * Replaces the adapter's list with the server's; on failure the old list stays and a toast
     * shows the message.
     */
    private void loadInvites(final InviteAdapter inviteAdapter) {
        ApiLesson.getInviteAnswerUser(mContext, dynamicId, new ApiBase.ResponseMoldel<List<InviteModel>>() {
            @Override
            public void onSuccess(List<InviteModel> list) {
                inviteAdapter.setList(list);
                inviteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Swaps in the playback animation and ties it to the player: it starts on onStart and, on
     * onEnd, goes back to its first frame and stops.
     */
    private void playAudio(ImageView imageView, String url) {
        imageView.setImageResource(R.drawable.audio_play_anim);
        // The cast needs audio_play_anim to be an animation drawable; any other drawable throws
        // ClassCastException here.
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        MediaPlayerHelper.getInstance().playSound(url, new MediaPlayerHelper.MediaPlayerListener() {
            @Override
            public void onStart() {
                animationDrawable.start();
            }

            @Override
            public void onEnd(boolean isNotNorCall) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        });
    }
}
