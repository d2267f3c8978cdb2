/*
 * Binds a user's micro lessons into rows. Each row has a cover image, a name, the last watched
 * chapter, the latest update, the term, the grade with subject, and a star rating. The base
 * adapter supplies the list through getList() and the context used for image loading; this class
 * inflates item_lessons and fills each row in onBindViewHolder. Whole-row clicks go to an optional
 * listener with the row's layout position.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.ParLessonModel;

//我的微课
public class LessonAdapter extends BaseAdapter<ParLessonModel, LessonAdapter.ItemViewHolder> {
    private String TAG = "LessonsHomeAdapter";

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private LayoutInflater mLayoutInflater;
    private boolean isFromLecturerDetail;

    public LessonAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The second constructor also records isFromLecturerDetail; the first leaves it false.
     */
    public LessonAdapter(Context context, boolean isFromLecturerDetail) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        this.isFromLecturerDetail = isFromLecturerDetail;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_lessons, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ParLessonModel parLessonModel = getList().get(position);
        //课程名字
        holder.tv_name.setText(parLessonModel.getName());
        //最近课程名字
        if (parLessonModel.getLastLearn() != null){
            // A null last lesson shows the no-recent-viewing text after the same prefix, so the
            // label never reads "null".
            holder.tv_last_see.setText("最近观看：" + parLessonModel.getLastLearn() );
        }else {
            holder.tv_last_see.setText("最近观看：" + "最近无观看" );
        }

        // Unlike the null check above, TextUtils.isEmpty also treats an empty string as missing
        // and shows the no-update text.
        holder.tv_last_update.setText(TextUtils.isEmpty(parLessonModel.getChapterNew()) ? "暂无更新" : parLessonModel.getChapterNew());
        //学期
        holder.tv_term.setText(parLessonModel.getTermName());
        //年级学科
        holder.tv_grade.setText(parLessonModel.getGradeName() + parLessonModel.getSubjectName());
        //评分
        holder.tv_star.setText(parLessonModel.getGrade());
        // The same grade string feeds both the text and the rating bar, so it must parse as a
        // float: "4.5" is passed as 4.5f, while a null or non-numeric value makes Float.parseFloat
        // throw. The grade and subject names set just above are joined with no separator.
        holder.rating_bar.setStar(Float.parseFloat(parLessonModel.getGrade()));
        // default_big_rect_image is passed as the fallback drawable for the cover.
        ImageLoaderHelper.displayImage(mContext, parLessonModel.getCoverPicture(),
                holder.iv_cover_picture, R.drawable.default_big_rect_image);


    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_last_see, tv_last_update, tv_term, tv_star, tv_grade;
        CustomRatingBar rating_bar;
        ImageView iv_cover_picture;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_last_see = (TextView) itemView.findViewById(R.id.tv_last_see);
            tv_last_update = (TextView) itemView.findViewById(R.id.tv_last_update);

            tv_term = (TextView) itemView.findViewById(R.id.tv_term);
            tv_star = (TextView) itemView.findViewById(R.id.tv_star);
            rating_bar = (CustomRatingBar) itemView.findViewById(R.id.rating_bar);
            // The bar is marked not clickable, leaving it as a display of the lesson's rating in
            // each row.
            rating_bar.setClickable(false);

            tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
            iv_cover_picture = (ImageView) itemView.findViewById(R.id.iv_cover_picture);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check makes the listener optional; without one, tapping a row does
                    // nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }
    }
}
