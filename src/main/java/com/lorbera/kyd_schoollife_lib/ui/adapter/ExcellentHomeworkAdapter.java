/*
 * Binds each CircleDetailModel in the adapter's list to an item_circle1 row showing the avatar,
 * name, time, rank badge, like and collect state, text, media and a nested comment thread. Media
 * is picked in a fixed order: a video file wins over images, a single image is measured by
 * decoding its bitmap and then placed in a landscape or portrait frame, and several images go into
 * a nested grid driven by PhotoAdapter whose taps open PhotoPagerActivity. Taps on row controls
 * and comments go to the OnItemClickListener given to setOnItemClickListener, carrying the
 * holder's adapter position. A Context kept in this class is used for inflation, image loading and
 * starting activities.
 */
package com.lorbera.kyd_schoollife_lib.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.kyd_schoollife_lib.R;
import com.lorbera.kyd_schoollife_lib.model.CircleDetailModel;
import com.lorbera.kyd_schoollife_lib.model.CommentModal;
import com.lorbera.kyd_schoollife_lib.utils.DisplayUtil;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class ExcellentHomeworkAdapter extends BaseAdapter<CircleDetailModel, ExcellentHomeworkAdapter.MyViewHolder> {

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Null until setOnItemClickListener runs; every click handler below calls it directly, so it
     * must be set before rows can be tapped.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * String.valueOf turns a null into the text "null" before encoding, so a missing name still
     * yields a string; htmlEncode replaces characters such as < and & with entities, so "a<b"
     * becomes "a&lt;b" and Html.fromHtml shows it as typed.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    public ExcellentHomeworkAdapter(Context context) {
        super(context);
        // Stores the context in this class's own field, which binding uses for inflation, image
        // loading and starting the photo pager.
        this.mContext = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView itself
        // attaches the row.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_circle1, parent, false);
        MyViewHolder holder = new MyViewHolder(view);


        return holder;

    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Marks the holder as not recyclable, so the views this bind changes (added comment
        // children, grid decorations, the later Glide callback) stay tied to this position and are
        // not reused for another item.
        holder.setIsRecyclable(false);
        CircleDetailModel circleModal = (CircleDetailModel) getList().get(position);
        ImageLoaderHelper.displayImage(mContext, circleModal.getStudentImage(), holder.iv_user_head, R.drawable.default_user_head);
        holder.tv_cir_name.setText(circleModal.getStudentName());
        holder.tv_cir_mes.setText(circleModal.getCreatedOn());
        // The count is written only when there is at least one first-level comment; otherwise the
        // view keeps its existing text.
        if (!ArrayUtil.isEmpty(circleModal.getCommentFirstList()))
            holder.tv_pinglun_num.setText(String.format("%d", circleModal.getCommentFirstList().size()));
        holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(circleModal.getRankLevel()));
        // Zero likes shows an empty label rather than "0"; a count of 5 shows "5".
        holder.tv_like_num.setText((circleModal.getLikeCount() == 0 ? "" : String.valueOf(circleModal.getLikeCount())));

        // A null or empty collect flag hides the icon; "1" shows the c_collection2 drawable and
        // any other value shows c_collection.
        if (TextUtils.isEmpty(circleModal.getIfCollected())) {
            holder.iv_collect.setVisibility(View.GONE);
        } else {
            if (circleModal.getIfCollected().equals("1")) {
                holder.iv_collect.setImageResource(R.drawable.c_collection2);
            } else {
                holder.iv_collect.setImageResource(R.drawable.c_collection);
            }
            holder.iv_collect.setVisibility(View.VISIBLE);
        }

        // Only the exact string "1" counts as liked.
        if (circleModal.getIfLike().equals("1")) {
            holder.iv_like.setImageResource(R.drawable.c_like2);
        } else {
            holder.iv_like.setImageResource(R.drawable.c_like);
        }

        // The text block is hidden when the text is null or empty.
        if (TextUtils.isEmpty(circleModal.getText())) {
            holder.ll_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setText(circleModal.getText());
            holder.ll_content.setVisibility(View.VISIBLE);
        }
        // The literal is on the left of equals, so a null type simply hides the detail link; only
        // types "2" and "4" show it.
        if ("2".equals(circleModal.getType()) || "4".equals(circleModal.getType())) {//课后作业
            holder.ll_see_detail.setVisibility(View.VISIBLE);
        } else {
            holder.ll_see_detail.setVisibility(View.GONE);
        }


        // A file with a non-empty path is treated as a video and takes precedence over images;
        // width greater than height picks the landscape frame, so 1280x720 goes to fl_one_pic
        // while 720x1280 and a square 720x720 go to fl_one_pic2.
        if (circleModal.getFile() != null && !circleModal.getFile().getFile_path().isEmpty()) {//视频

            if (circleModal.getFile().getFile_width() > circleModal.getFile().getFile_height()){
                ImageLoaderHelper.displayImage(mContext, circleModal.getFile().getFile_name(), holder.iv_one_pic,0);
                holder.fl_one_pic.setVisibility(View.VISIBLE);
                holder.iv_one_play.setVisibility(View.VISIBLE);
                // Disabling the thumbnail stops its see-big-photo listener from firing, so on a
                // video row only the play icon reacts to taps.
                holder.iv_one_pic.setEnabled(false);
                holder.fl_one_pic2.setVisibility(View.GONE);
            }else {
                ImageLoaderHelper.displayImage(mContext, circleModal.getFile().getFile_name(), holder.iv_one_pic2,0);
                holder.fl_one_pic.setVisibility(View.GONE);
                holder.iv_one_pic2.setEnabled(false);
                holder.iv_one_play2.setVisibility(View.VISIBLE);
                holder.fl_one_pic2.setVisibility(View.VISIBLE);
            }

        } else if (circleModal.getImageList() != null && circleModal.getImageList().size() > 0) {
            // For one image, Glide first decodes the bitmap only to learn its shape; the callback
            // then shows the portrait frame when width is less than height and the landscape frame
            // otherwise (including square), hides both play icons, and loads the same URL into the
            // chosen view.
            if (circleModal.getImageList().size() == 1) {
                final String  imageUrl = circleModal.getImageList().get(0);
                Glide.with(mContext).asBitmap().load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource.getWidth() < resource.getHeight()) {
                                    holder.fl_one_pic2.setVisibility(View.VISIBLE);
                                    holder.iv_one_play2.setVisibility(View.GONE);
                                    holder.fl_one_pic.setVisibility(View.GONE);
                                    ImageLoaderHelper.displayImage(mContext, imageUrl,  holder.iv_one_pic2,0);
                                } else {
                                    holder.fl_one_pic2.setVisibility(View.GONE);
                                    holder.iv_one_play.setVisibility(View.GONE);
                                    holder.fl_one_pic.setVisibility(View.VISIBLE);
                                    ImageLoaderHelper.displayImage(mContext, imageUrl,  holder.iv_one_pic,0);
                                }
                            }
                        });
                // Runs at once, before the asynchronous callback decides which single-image frame
                // to show.
                holder.ll_pic.setVisibility(View.GONE);
            } else {
                // Nested scrolling is turned off so the grid moves with the outer list instead of
                // scrolling by itself.
                holder.recyclerview.setNestedScrollingEnabled(false);

                PhotoAdapter adapterPic = new PhotoAdapter(mContext);
                adapterPic.setList(circleModal.getImageList());
                // Four images form a 2x2 grid; any other count uses three columns, so 5 images lay
                // out as a row of 3 and a row of 2.
                int column = 3;
                if (circleModal.getImageList().size() == 4) {
                    column = 2;
                }

                // The SpaceItem spacing is 8dp converted to pixels through DisplayUtil.dip2px.
                GridLayoutManager layoutManagerPic = new GridLayoutManager(mContext, column);
                //网格布局
                holder.recyclerview.addItemDecoration(new SpaceItem(DisplayUtil.dip2px(mContext, 8), circleModal.getImageList().size()));
                holder.recyclerview.setLayoutManager(layoutManagerPic);
                //把适配器设置到RecyclerView中
                holder.recyclerview.setAdapter(adapterPic);
                holder.fl_one_pic.setVisibility(View.GONE);
                holder.fl_one_pic2.setVisibility(View.GONE);
                holder.ll_pic.setVisibility(View.VISIBLE);

                // A grid tap opens PhotoPagerActivity at the tapped index with the whole image
                // list and deletion turned off; putStringArrayListExtra needs getImageList to
                // return an ArrayList.
                adapterPic.setmOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int positionPic) {
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        intent.putExtra("current_item", positionPic);
                        intent.putStringArrayListExtra("photos", circleModal.getImageList());
                        intent.putExtra("show_delete", false);
                        mContext.startActivity(intent);
                    }
                });
            }

        } else {
            // With neither video nor images, every media container is hidden.
            holder.fl_one_pic.setVisibility(View.GONE);
            holder.fl_one_pic2.setVisibility(View.GONE);

            holder.ll_pic.setVisibility(View.GONE);
        }

        // Existing children are removed first so binding the row again does not stack duplicate
        // comments; each first-level comment inflates item_comment, and its replies are inflated
        // and appended inside that same layout.
        if (circleModal.getCommentFirstList() != null && circleModal.getCommentFirstList().size() > 0) {
            holder.ll_comment.removeAllViews();
            for (int i = 0; i < circleModal.getCommentFirstList().size(); i++) {

                final LinearLayout llCommentOne = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
                TextView tv_content_txt = (TextView) llCommentOne.findViewById(R.id.tv_content_txt);
                // Comment names and text are HTML-escaped before parsing, so markup inside them is
                // shown literally.
                tv_content_txt.setText(Html.fromHtml("<font color='#DE6630'>" + escapeHtml(circleModal.getCommentFirstList().get(i).getFirstName()) + ": " + "</font>" + escapeHtml(circleModal.getCommentFirstList().get(i).getText())));
                // Each reply is rendered as the sender's name, the reply marker, the recipient's
                // name and the text, with names colored and every part HTML-escaped.
                if (circleModal.getCommentFirstList().get(i).getCommentSecondList() != null && circleModal.getCommentFirstList().get(i).getCommentSecondList().size() > 0) {
                    for (int j = 0; j < circleModal.getCommentFirstList().get(i).getCommentSecondList().size(); j++) {

                        View llCommentSec = (View) LayoutInflater.from(mContext).inflate(R.layout.item_sec_comment, null);
                        TextView tv_content_txt1 = (TextView) llCommentSec.findViewById(R.id.tv_content_txt);
                        tv_content_txt1.setText(Html.fromHtml("<font color='#DE6630'>" + escapeHtml(circleModal.getCommentFirstList().get(i).getCommentSecondList().get(j).getFromName()) + "</font>" + " 回复 "
                                + "<font color='#DE6630'>" + escapeHtml(circleModal.getCommentFirstList().get(i).getCommentSecondList().get(j).getToName()) + ": " + "</font>"
                                + escapeHtml(circleModal.getCommentFirstList().get(i).getCommentSecondList().get(j).getText())));

                        llCommentOne.addView(llCommentSec);
                        // The loop index is copied into a final local so the anonymous listener
                        // can capture it; a reply tap reports the parent first-level comment's id,
                        // author and index, not the reply's, so new replies join that same thread.
                        final int finalI = i;
                        llCommentSec.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //二级评论
                                mOnItemClickListener.onAddSecCommentClick(circleModal.getCommentFirstList(), circleModal.getCommentFirstList().get(finalI).getId(), circleModal.getCommentFirstList().get(finalI).getUserId(), finalI);
                            }
                        });
                    }
                }
                // Tapping the first-level comment itself reports the same parent data as tapping
                // one of its replies.
                final int finalI1 = i;
                llCommentOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //二级评论
                        mOnItemClickListener.onAddSecCommentClick(circleModal.getCommentFirstList(), circleModal.getCommentFirstList().get(finalI1).getId(), circleModal.getCommentFirstList().get(finalI1).getUserId(), finalI1);
                    }
                });
                holder.ll_comment.addView(llCommentOne);
            }
            // The comment header and list are shown only when at least one first-level comment
            // exists.
            holder.tv_pinglun.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);

        } else {
            holder.tv_pinglun.setVisibility(View.GONE);
            holder.ll_comment.setVisibility(View.GONE);
        }
    }


    /**
     * Grid decoration that puts space pixels on the left and bottom of every cell, whatever the
     * cell's position.
     */
    public class SpaceItem extends RecyclerView.ItemDecoration {

        private int space;
        private int size;

        public SpaceItem(int space, int size) {

            this.space = space;
            this.size = size;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            outRect.left = space;
            outRect.bottom = space;

        }
    }

    /**
     * Each position comes from getAdapterPosition at click time and can be
     * RecyclerView.NO_POSITION while the list is changing.
     */
    public interface OnItemClickListener {
        //收藏夹
        void onCollectClick(int postion);

        //点赞
        void onLikeClick(int postion);

        //点评论
        void onPingLunClick(int postion);

        //分享
        void onShareClick(int postion);

        //播放视频
        void onVideoClick(int postion);

        //查看大图片
        void onSeeBigPhotoClick(int postion);

        //查看详情
        void onSeeDetailClick(int postion);


        /**
         * Receives the full first-level list, the id and author id of the first-level comment
         * being replied to, and that comment's index in the list.
         */
        void onAddSecCommentClick(List<CommentModal> commentList, String id, String toUserId, int position);


    }

    private Context mContext;

    /**
     * Looks up every row view once and attaches the click listeners once at creation; because each
     * listener reads getAdapterPosition when clicked, it reports the row's current position rather
     * than the one at bind time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        RoundedImageView iv_user_head;
        TextView tv_cir_name, tv_cir_mes, tv_pinglun_num, tv_like_num;
        ImageView iv_collect, iv_like, iv_pinglun, iv_share;
        LinearLayout ll_see_detail;
        TextView tv_see_detail;
        LinearLayout ll_content;
        TextView tv_content;
        LinearLayout ll_comment;
        TextView tv_pinglun;
        ImageView iv_one_pic;
        LinearLayout ll_pic;
        RecyclerView recyclerview;
        FrameLayout fl_one_pic, fl_one_pic2;
        ImageView iv_one_pic2, iv_one_play, iv_one_play2;
        ImageView student_grade;

        public MyViewHolder(View view) {
            super(view);
            iv_user_head = (RoundedImageView) view.findViewById(R.id.iv_user_head);
            tv_cir_name = (TextView) view.findViewById(R.id.tv_cir_name);
            tv_cir_mes = (TextView) view.findViewById(R.id.tv_cir_mes);
            tv_pinglun_num = (TextView) view.findViewById(R.id.tv_pinglun_num);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            iv_pinglun = (ImageView) view.findViewById(R.id.iv_pinglun);
            iv_share = (ImageView) view.findViewById(R.id.iv_share);
            ll_see_detail = (LinearLayout) view.findViewById(R.id.ll_see_detail);
            tv_see_detail = (TextView) view.findViewById(R.id.tv_see_detail);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
            iv_one_pic = (ImageView) view.findViewById(R.id.iv_one_pic);
            ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);
            recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
            fl_one_pic = (FrameLayout) view.findViewById(R.id.fl_one_pic);
            fl_one_pic2 = (FrameLayout) view.findViewById(R.id.fl_one_pic2);
            iv_one_pic2 = (ImageView) view.findViewById(R.id.iv_one_pic2);
            iv_one_play = (ImageView) view.findViewById(R.id.iv_one_play);
            iv_one_play2 = (ImageView) view.findViewById(R.id.iv_one_play2);
            student_grade = (ImageView) view.findViewById(R.id.student_grade);
            iv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onCollectClick(getAdapterPosition());
                }
            });
            iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onLikeClick(getAdapterPosition());
                }
            });
            iv_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onPingLunClick(getAdapterPosition());
                }
            });
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onShareClick(getAdapterPosition());
                }
            });
            iv_one_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onVideoClick(getAdapterPosition());
                }
            });
            iv_one_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onVideoClick(getAdapterPosition());
                }
            });
            // The portrait frame's play icon reports the same video click as the landscape one.
            iv_one_play2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onVideoClick(getAdapterPosition());
                }
            });
            // Both picture views report a see-big-photo click; on video rows they are disabled, so
            // only single-image rows reach this.
            iv_one_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onSeeBigPhotoClick(getAdapterPosition());
                }
            });
            iv_one_pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onSeeBigPhotoClick(getAdapterPosition());
                }
            });
            // The detail text is clickable whenever its container is shown, which binding limits
            // to types "2" and "4".
            tv_see_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onSeeDetailClick(getAdapterPosition());
                }
            });

        }
    }

}
