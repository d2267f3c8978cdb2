/*
 * Renders a question thread in a RecyclerView: an optional header view at adapter position 0, then
 * one row per first-level comment, each carrying its replies built inline. onBindViewHolder turns
 * the adapter position into a list index through getRealPosition and fills the row from its
 * QuestionFirstModal. It then rebuilds the reply views inside ll_answer_view on every bind. The
 * public no1Id/no2Id/no3Id fields and the current student id from UserPreferences are read at bind
 * time to choose the ranking badge and whether delete controls appear. Taps are forwarded to
 * OnItemClickListener with the comment index, plus the reply index for reply actions or -1 for the
 * comment itself.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.QuestionFirstModal;
import com.lorbera.micro.lesson.model.QuestionSecondModal;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 说明：问答详情的问题或回复
 */
public class QuestionAdapter extends BaseAdapter<QuestionFirstModal, QuestionAdapter.ItemViewHolder> {

    /**
     * User ids compared with each row's getUserId() at bind time, checked in this order, so if two
     * fields hold the same id the earlier one's badge wins; assigning them does not notify the
     * adapter, so rows already bound keep their old badge until rebound.
     */
    public String no1Id, no2Id, no3Id;
    /**
     * Null until setmOnItemClickListener is called; handlers read this field when tapped rather
     * than when bound, so a listener set later also applies to rows already shown.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * When non-null this view occupies adapter position 0 and shifts every data row down by one;
     * getItemCount, getItemViewType, getRealPosition and the view holder constructor all test it.
     */
    private View mHeaderView;
    private Context mContext;
    /**
     * TYPE_HEADER is returned only when a header is set and the position is 0; every other row is
     * TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 2;

    public QuestionAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Converts an adapter position to an index into getList(): with a header, position 3 maps to
     * index 2; without one, position 3 stays 3.
     */
    private int getRealPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Reports a single row inserted at position 0, matching getItemCount which grows by one
     * whenever mHeaderView is non-null.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public interface OnItemClickListener {
        void onPlayAudio(ImageView tv_yuyin, ArrayList<QuestionSecondModal> noticeList, int pos);

        void addCommentSecond(int pos, int pos2);

        void onDeleteFirstComment(int pos);

        void onDeleteSecondComment(int pos, int pos2);
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the supplied view directly, so no layout is inflated for it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ItemViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_first_question, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Example: four comments plus a header give a count of 5; with no header the count is 4.
        return mHeaderView == null ? super.getItemCount() : super.getItemCount() + 1;
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Header rows carry no modal data, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // 列表第一项为Header，数据下标减一
        final int pos = getRealPosition(position);
        // Marks this holder as not recyclable, so RecyclerView does not hand its views to another
        // position; the nested photo adapters and reply views built below stay with this row.
        holder.setIsRecyclable(false);
        final QuestionFirstModal modal = getList().get(pos);
        final ArrayList<QuestionSecondModal> commonSecList = modal.getCommentSecondList();

        ImageLoaderHelper.displayImage(mContext, modal.getFirstNameImage(), holder.iv_user_head, R.drawable.default_user_head);
        // Only the first matching rank id shows a ranking image, hiding the grade image; a user
        // with no rank gets the grade drawable for their rank level instead.
        if (no1Id != null && no1Id.equals(modal.getUserId())) {
            holder.student_grade.setVisibility(View.GONE);
            holder.iv_user_ranking.setVisibility(View.VISIBLE);
            holder.iv_user_ranking.setImageResource(R.drawable.ic_ranking_jin);
        } else if (no2Id != null && no2Id.equals(modal.getUserId())) {
            holder.student_grade.setVisibility(View.GONE);
            holder.iv_user_ranking.setVisibility(View.VISIBLE);
            holder.iv_user_ranking.setImageResource(R.drawable.ic_ranking_yin);
        } else if (no3Id != null && no3Id.equals(modal.getUserId())) {
            holder.student_grade.setVisibility(View.GONE);
            holder.iv_user_ranking.setVisibility(View.VISIBLE);
            holder.iv_user_ranking.setImageResource(R.drawable.ic_ranking_tong);
        } else {
            holder.iv_user_ranking.setVisibility(View.GONE);
            holder.student_grade.setVisibility(View.VISIBLE);
            holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(modal.getRankLevel()));
        }

        // Defaults to an empty string so the equals calls below never run on a null id.
        String studentId = "";
        if (!StringUtils.isStringEmpty(UserPreferences.getCurrentStudentId())) {
            studentId = UserPreferences.getCurrentStudentId();
        }
        // Hidden first and shown only when the comment's author is the current student.
        holder.btn_del.setVisibility(View.GONE);
        if (studentId.equals(modal.getUserId())) {
            holder.btn_del.setVisibility(View.VISIBLE);
        }
        holder.tv_name.setText(modal.getFirstName());
        holder.tv_position.setText(modal.getPosition());
        holder.tv_content.setText(modal.getText());
        holder.tv_time.setText(modal.getCreatedOn());
        // Requires getCommentSecondList() to be non-null, since size() is called on it directly.
        // Example: 0 replies gives the plain label; 3 replies gives "3回复".
        int replyNum = commonSecList.size();
        String reply = replyNum == 0 ? "回复" : String.format("%d回复", replyNum);
        holder.tv_question_num.setText(reply);
        // The images string is split into a list by StringUtils; an empty result hides the photo
        // grid.
        final ArrayList<String> imagesList = StringUtils.stringToArrayList(modal.getImages());
        if (ArrayUtil.isEmpty(imagesList)) {
            holder.ry_question_photos.setVisibility(View.GONE);
        } else {
            holder.ry_question_photos.setVisibility(View.VISIBLE);
            // A fresh photo adapter in a 3-column grid is built on each bind; tapping a photo
            // opens PhotoPagerActivity at that index with the full list and deletion turned off.
            final QuestionPhotoAdapter adapter = new QuestionPhotoAdapter(mContext);
            adapter.setList(imagesList);
            //查看大图
            adapter.setClickListener(new QuestionPhotoAdapter.OnItemClickListener() {
                @Override
                public void onSeeBigPhotoClick(int pos) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    //默认选中的图片
                    intent.putExtra("current_item", pos);
                    //全部的图片地址
                    intent.putStringArrayListExtra("photos", imagesList);
                    intent.putExtra("show_delete", false);
                    mContext.startActivity(intent);
                }
            });
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            holder.ry_question_photos.setLayoutManager(layoutManager);
            holder.ry_question_photos.setAdapter(adapter);
        }

        if (TextUtils.isEmpty(modal.getVoice())) {
            holder.ll_question_yuyin.setVisibility(View.GONE);
        } else {
            holder.ll_question_yuyin.setVisibility(View.VISIBLE);
            // Example: a voice time of 12 displays as 12”.
            holder.tv_yuyin_times.setText(modal.getVoiceTime() + "”");
        }

        if (ArrayUtil.isEmpty(commonSecList)) {
            holder.ll_answer_view.setVisibility(View.GONE);
        } else {
            holder.ll_answer_view.setVisibility(View.VISIBLE);
            // Cleared before rebuilding so a second bind of the same holder does not append the
            // replies twice.
            holder.ll_answer_view.removeAllViews();

            // Each pass inflates one reply view, fills it from the reply at index i and attaches
            // its click handlers before adding it to ll_answer_view.
            for (int i = 0; i < commonSecList.size(); i++) {
                //使用LayoutInflater的方式动态创建View
                LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_second_answer, null);
                TextView tv_sec_name = ll.findViewById(R.id.tv_sec_name);
                TextView tv_sec_position = ll.findViewById(R.id.tv_sec_position);
                TextView tv_sec_content = ll.findViewById(R.id.tv_sec_content);
                ImageView iv_del = ll.findViewById(R.id.iv_del);
                RecyclerView ry_photos = ll.findViewById(R.id.ry_photos);
                LinearLayout ll_yuyin = ll.findViewById(R.id.ll_yuyin);
                final ImageView iv_yuyin = ll.findViewById(R.id.iv_yuyin);
                TextView tv_yuyin_times = ll.findViewById(R.id.tv_yuyin_times);
                // Replies from teachers get a separate name colour from student replies.
                if (commonSecList.get(i).isTeacher()) {
                    tv_sec_name.setTextColor(mContext.getResources().getColor(R.color.teacher_name));
                } else {
                    tv_sec_name.setTextColor(mContext.getResources().getColor(R.color.text_65));
                }
                tv_sec_name.setText(commonSecList.get(i).getFromName());
                tv_sec_position.setText(commonSecList.get(i).getPosition());
                // Both names and text are HTML-escaped before being placed inside the markup, so
                // characters such as < in user text show literally; String.valueOf turns a null
                // name or text into the word null.
                tv_sec_content.setText(Html.fromHtml("<font color='#149EFF'>@" + TextUtils.htmlEncode(String.valueOf(commonSecList.get(i).getToName())) + "  </font>" + TextUtils.htmlEncode(String.valueOf(commonSecList.get(i).getText()))));

                // Same photo-grid handling as the comment's own images, scoped to this reply's
                // image list.
                final ArrayList<String> secImagesList = StringUtils.stringToArrayList(commonSecList.get(i).getImages());
                if (ArrayUtil.isEmpty(secImagesList)) {
                    ry_photos.setVisibility(View.GONE);
                } else {
                    ry_photos.setVisibility(View.VISIBLE);
                    final QuestionPhotoAdapter adapter = new QuestionPhotoAdapter(mContext);
                    adapter.setList(secImagesList);
                    //查看大图
                    adapter.setClickListener(new QuestionPhotoAdapter.OnItemClickListener() {
                        @Override
                        public void onSeeBigPhotoClick(int pos) {
                            Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                            //默认选中的图片
                            intent.putExtra("current_item", pos);
                            //全部的图片地址
                            intent.putStringArrayListExtra("photos", secImagesList);
                            intent.putExtra("show_delete", false);
                            mContext.startActivity(intent);
                        }
                    });
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                    ry_photos.setLayoutManager(layoutManager);
                    ry_photos.setAdapter(adapter);
                }

                if (TextUtils.isEmpty(commonSecList.get(i).getVoice())) {
                    ll_yuyin.setVisibility(View.GONE);
                } else {
                    ll_yuyin.setVisibility(View.VISIBLE);
                    tv_yuyin_times.setText(commonSecList.get(i).getVoiceTime() + "”");
                }
                // Copied to a final local so the anonymous listeners can capture it. pos is also
                // captured at bind time here, unlike the holder's own handlers that read the
                // position at click time, so these values reflect the list as it was when this row
                // was last bound.
                final int index = i;
                tv_sec_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.addCommentSecond(pos, index);
                    }
                });

                ll_yuyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the whole reply list and this reply's index so the receiver can
                        // tell which reply's audio to play; the comment's own audio button passes
                        // null instead.
                        mOnItemClickListener.onPlayAudio(iv_yuyin, commonSecList, index);
                    }
                });

                //删除
                iv_del.setVisibility(View.GONE);
                // The delete icon is shown only for replies sent by the current student.
                if (studentId.equals(commonSecList.get(index).getFromId())) {
                    iv_del.setVisibility(View.VISIBLE);
                }
                // childPos equals index; onDeleteSecondComment receives the comment index and this
                // reply's index.
                final int childPos = i;
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onDeleteSecondComment(pos, childPos);
                    }
                });
                holder.ll_answer_view.addView(ll);
            }
        }
    }

    /**
     * Only position 0 becomes a header, and only while mHeaderView is set.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        } else if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * One holder type serves both header and comment rows; for the header, every view field stays
     * null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_ranking;           //排名装饰
        RoundedImageView iv_user_head;       //用户头像
        TextView tv_name;                    //用户姓名
        TextView tv_position;
        TextView tv_content;
        TextView tv_time;
        ImageView student_grade;
        TextView tv_question_num;
        RecyclerView ry_question_photos;    //图片
        LinearLayout ll_question_yuyin;
        ImageView iv_yuyin;
        TextView tv_yuyin_times;
        LinearLayout ll_answer_view;
        Button btn_del;                     //删除按钮

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The header view has none of these ids, so lookups and listeners are skipped;
            // onBindViewHolder returns before touching these fields for header rows.
            if (itemView == mHeaderView) return;
            iv_user_ranking = itemView.findViewById(R.id.iv_user_ranking);
            iv_user_head = itemView.findViewById(R.id.iv_user_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_position = itemView.findViewById(R.id.tv_position);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            student_grade = itemView.findViewById(R.id.student_grade);
            tv_question_num = itemView.findViewById(R.id.tv_question_num);
            ry_question_photos = itemView.findViewById(R.id.ry_question_photos);
            ll_question_yuyin = itemView.findViewById(R.id.ll_question_yuyin);
            iv_yuyin = itemView.findViewById(R.id.iv_yuyin);
            tv_yuyin_times = itemView.findViewById(R.id.tv_yuyin_times);
            ll_answer_view = itemView.findViewById(R.id.ll_answer_view);
            btn_del = itemView.findViewById(R.id.btn_del);
            // Listeners read the position at click time and subtract 1 when a header row is shown.
            // mOnItemClickListener is called without a null check, so it must be set before rows
            // can be tapped.
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.addCommentSecond(getRealPosition(getLayoutPosition()), -1);
                }
            });
            tv_question_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.addCommentSecond(getRealPosition(getLayoutPosition()), -1);
                }
            });

            ll_question_yuyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes null as the list, which separates the comment's own audio from reply
                    // audio, where the reply list is passed.
                    mOnItemClickListener.onPlayAudio(iv_yuyin, null, getRealPosition(getLayoutPosition()));
                }
            });

            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onDeleteFirstComment(getRealPosition(getLayoutPosition()));
                }
            });
        }
    }

}
