/*
 * Binds each knowledge-point entry to a row showing its content text and, when selection is on, a
 * radio group rebuilt from the entry's type list. Each button writes its checked state back to its
 * KnowledgeTypeVO, and a rebind checks the type stored as checked, so the model keeps the choice
 * through scrolling and recycling. setShowSelect turns the groups on or off for rows bound
 * afterwards.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.PreviewTaskKnowledgeVOList;

import java.util.List;

public class VideoDetailPointDialogAdapter extends BaseQuickAdapter<PreviewTaskKnowledgeVOList, BaseViewHolder> {

    /**
     * Defaults to showing the radio groups; setShowSelect changes it but refreshes no row already
     * bound.
     */
    private boolean isShowSelect = true;

    public VideoDetailPointDialogAdapter(int layoutResId, @Nullable List<PreviewTaskKnowledgeVOList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PreviewTaskKnowledgeVOList item) {
        helper.setText(R.id.name, item.getContent());
        if (isShowSelect) {
            // The group is emptied before rebuilding because the row may be recycled from another
            // item; without this, buttons would pile up on every bind.
            helper.getView(R.id.radioGroup).setVisibility(View.VISIBLE);
            ((RadioGroup )helper.getView(R.id.radioGroup)).removeAllViews();
            for (final PreviewTaskKnowledgeVOList.KnowledgeTypeVO list:item.getKnowledgeTypeVOList()
            ) {
                RadioButton button=new RadioButton(getContext());
                // Full width and wrap-content height with weight 1, so the buttons share the
                // group's spare space equally.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);


                button.setButtonDrawable(R.drawable.check_select);
                button.setBackgroundResource(R.color.transparent);
                button.setText(list.getName());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                button.setPadding(DensityUtil.dip2px(getContext(),10),0,0,0);
                button.setTextColor(Color.parseColor("#333333"));
                // The choice is stored on the model entry, and a rebind checks the stored choice
                // again, so the group unchecks it when another is picked.
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        list.setCheck(isChecked);
                    }
                });
                ((RadioGroup )helper.getView(R.id.radioGroup)).addView(button,params);
                // check works only after addView: RadioGroup gives an added button without an id a
                // generated one, and check selects by that id.
                if (list.isCheck()) {
                    ((RadioGroup )helper.getView(R.id.radioGroup)).check(button.getId());
                }
            }
        }else{
            helper.getView(R.id.radioGroup).setVisibility(View.GONE);
        }


    }

    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
    }
}
