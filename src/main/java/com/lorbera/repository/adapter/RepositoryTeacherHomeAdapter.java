/*
 * Renders ParLessonModel items from BaseAdapter's list as teacher cards. Each card shows a photo,
 * a name, a highlighted achievement line and a lesson summary. Its try and buy controls depend on
 * whether the lesson is bought. Each bind also gives the card's nested RecyclerView a newly
 * created RepositorySubjectAdapter. One OnItemClickListener receives all taps with the holder's
 * layout position: photo and ll_temp taps go to onItemClick, and the buy and try texts go to their
 * own methods.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.model.ParLessonModel;
import com.lorbera.repository.R;

public class RepositoryTeacherHomeAdapter extends BaseAdapter<ParLessonModel, RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener = null;


    public RepositoryTeacherHomeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    // 对外暴露的回调方法
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onTryClick(int position);
        void onBuyClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_teacher_info, parent, false);
        return new ItemOnePicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParLessonModel model = getList().get(position);
        ItemOnePicViewHolder viewHolder = (ItemOnePicViewHolder) holder;

        ImageLoaderHelper.displayImage(mContext, model.getTeacherImageUrl(), viewHolder.iv_pic, 0);
        viewHolder.tv_title.setText(model.getTeacherName());
         // The prefix is five characters long, so the span from offset 5 to the end colours only
         // the appended achievement. A null achievement is appended as the text null.
         SpannableString spanStr00 = new SpannableString("主要成就:"+model.getTeacherAchievement());
        spanStr00.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8A4A")), 5, spanStr00.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.tv_desc.setText(spanStr00);
        // Joins the parts with single spaces and puts the chapter in brackets; grade G, subject S,
        // version V and chapter C give "G S V (C)".
        viewHolder.tv_lession.setText(model.getGradeName()+" "+model.getSubjectName()+" "+model.getVersionName()+" "+"("+model.getChapterNew()+")");

        // Only an ifBuy of exactly "1" counts as bought, which hides try and labels buy with the
        // study text. Any other value, null included, shows try and the price followed by the
        // subscription suffix. For example, a price of 9.9 gives "9.9元订阅".
        viewHolder.tv_try.setVisibility("1".equals(model.getIfBuy())? View.GONE :View.VISIBLE);
                viewHolder.tv_buy.setText("1".equals(model.getIfBuy())? "去学习" :model.getMicroPresentPrice()+"元订阅");
        // A new nested adapter is built on every bind, and no click listeners are set on it here.
        RepositorySubjectAdapter adapter = new RepositorySubjectAdapter(mContext);
        viewHolder.rc_item.setAdapter(adapter);


    }


    class ItemOnePicViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_pic_container;
        TextView tv_title, tv_school_name, tv_desc, tv_lession, tv_try ,tv_buy;
        ImageView iv_pic;
        RecyclerView rc_item;
        LinearLayout ll_temp;

        public ItemOnePicViewHolder(View itemView) {
            super(itemView);
            rl_pic_container = itemView.findViewById(R.id.rl_pic_container);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_school_name = itemView.findViewById(R.id.tv_school_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_lession = itemView.findViewById(R.id.tv_lession);
            tv_try = itemView.findViewById(R.id.tv_try);
            tv_buy = itemView.findViewById(R.id.tv_buy);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            rc_item = itemView.findViewById(R.id.subjectRecyclerview);
            ll_temp = itemView.findViewById(R.id.ll_temp);
            // Taps on the photo and on ll_temp both open the item, reported through onItemClick
            // with the same position.
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }

                }
            });
            ll_temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
            // Buy and try taps go to their matching callbacks on the same listener that handles
            // item taps.
            tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onBuyClick(getLayoutPosition());
                }
            });

            tv_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onTryClick(getLayoutPosition());
                }
            });

        }
    }
}
