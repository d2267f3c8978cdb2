/*
 * Lets the user pick one family member as the primary account from a list of ParentBindForPrimary
 * entries, shown below a fixed header row. Position 0 is the header. Its first line names the
 * student, and its second line picks a string by actionType and colors part of it. Every other
 * position p shows list entry p-1. Tapping an entry makes it the only one with state 1 and redraws
 * all rows, so the selection is stored in the model objects of the list passed in.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ParentBindForPrimary;

import java.util.List;

public class UserPrimaryAccountSwichAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ParentBindForPrimary> parentBindList;

    private final int ITEM_TYPE_TOP = 0;
    private final int ITEM_TYPE_ITEM = 1;

    private String studentName;
    /**
     * A value of 1 selects the registration hint string in getHint2; any other value selects the
     * other hint.
     */
    private int actionType;


    public UserPrimaryAccountSwichAdapter(Context context, List<ParentBindForPrimary> parentBindList, int actionType, String studentName) {
        this.mContext = context;
        this.parentBindList = parentBindList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.actionType = actionType;
        // An empty or null name falls back to the current student's name from UserPreferences.
        this.studentName = TextUtils.isEmpty(studentName) ? UserPreferences.getCurrentStudent().getStudentName() : studentName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == ITEM_TYPE_TOP) {
            view = mLayoutInflater.inflate(R.layout.item_user_primary_account_top, parent, false);
            return new TopViewHolder(view);
        }

        view = mLayoutInflater.inflate(R.layout.item_user_primary_account, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ITEM_TYPE_TOP) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            topViewHolder.tv_hitn_1.setText("请选择一位家庭成员作为" + studentName + "的主账号");
            topViewHolder.tv_hitn_2.setText(getHint2());
            return;
        }
        // Subtract one to skip the header: position 1 binds list index 0.
        ParentBindForPrimary parentBind = parentBindList.get(position - 1);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.tv_relation.setText(parentBind.getRelation());
        itemViewHolder.tv_phone.setText(parentBind.getUsername());
        // State is a boxed value; null counts as not selected, and only 1 shows the check icon.
        if (null != parentBind.getState() && parentBind.getState() == 1) {
            itemViewHolder.iv_icon_ok.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_icon_ok.setVisibility(View.GONE);
        }

        ImageLoaderHelper.displayImage(mContext, parentBind.getImage_url(), itemViewHolder.iv_head_portrait, R.drawable.default_user_head);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header on its own.
        return parentBindList.size() + 1;
    }

    private SpannableStringBuilder getHint2() {
        String hint2;
        if (actionType == 1) {
            hint2 = mContext.getResources().getString(R.string.user_primary_account_swich_hint_regist);
        } else {
            hint2 = mContext.getResources().getString(R.string.user_primary_account_swich_hint_user);
        }
        // The colored span covers the eight characters before the last one. For a 20-character
        // hint it runs over indexes 11 to 18 and leaves the final character uncolored. The hint
        // must be at least 9 characters long, or the negative start makes setSpan throw.
        int explainStsrt = hint2.length() - 9;
        int explansEnd = hint2.length() - 1;
        SpannableStringBuilder builder = new SpannableStringBuilder(hint2);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.global_color));
        builder.setSpan(redSpan, explainStsrt, explansEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_relation;
        TextView tv_phone;
        ImageView iv_head_portrait;
        ImageView iv_icon_ok;

        public ItemViewHolder(View view) {
            super(view);
            tv_relation = (TextView) view.findViewById(R.id.tv_relation);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            iv_head_portrait = (ImageView) view.findViewById(R.id.iv_head_portrait);
            iv_icon_ok = (ImageView) view.findViewById(R.id.iv_icon_ok);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting one maps the layout position back to a list index past the
                    // header row.
                    int position = getLayoutPosition() - 1;
                    ParentBindForPrimary item = parentBindList.get(position);
                    // Tapping the entry that is already selected does nothing, so no redraw
                    // happens.
                    if (null != item.getState() && item.getState() == 1) {
                        return;
                    }
                    // Clear every entry first so that exactly one has state 1 once the clicked one
                    // is set.
                    for (ParentBindForPrimary parent : parentBindList) {
                        parent.setState(0);
                    }
                    parentBindList.get(position).setState(1);
                    // A full refresh is needed because the previously selected row, wherever it is
                    // in the list, also has to hide its check icon.
                    notifyDataSetChanged();
                }
            });
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hitn_1;
        TextView tv_hitn_2;

        public TopViewHolder(View view) {
            super(view);
            tv_hitn_1 = (TextView) view.findViewById(R.id.tv_hitn_1);
            tv_hitn_2 = (TextView) view.findViewById(R.id.tv_hitn_2);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_TOP;
        }
        return ITEM_TYPE_ITEM;
    }
}
