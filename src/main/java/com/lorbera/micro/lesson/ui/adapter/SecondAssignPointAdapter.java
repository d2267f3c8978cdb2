/*
 * Binds each knowledge item's name and, while selection is shown, rebuilds a RadioGroup with one
 * equally weighted button per KnowledgeTypeVO. A button's check listener writes its state back
 * into that VO and, when checked, copies the VO's type onto the item, so the model keeps the
 * choice across rebinds. On bind, the button whose VO is flagged as checked is checked again.
 * setShowSelect switches the group on or off for later binds.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.PreviewTaskKnowledgeVOList;

import java.util.List;

public class SecondAssignPointAdapter extends BaseQuickAdapter<PreviewTaskKnowledgeVOList, BaseViewHolder> {

    /**
     * Defaults to true; changing it through setShowSelect does not notify the adapter, so visible
     * rows change only when rebound.
     */
    private boolean isShowSelect = true;//是否显示勾选

    public SecondAssignPointAdapter(int layoutResId, List<PreviewTaskKnowledgeVOList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PreviewTaskKnowledgeVOList item) {
        helper.setText(R.id.name, item.getContent());
        if (isShowSelect) {
            helper.getView(R.id.radioGroup).setVisibility(View.VISIBLE);

            //添加RadioButton
            List<PreviewTaskKnowledgeVOList.KnowledgeTypeVO> knowledgeTypeVOList = item.getKnowledgeTypeVOList();
            ((RadioGroup) helper.getView(R.id.radioGroup)).removeAllViews();
            // getKnowledgeTypeVOList() must be non-null; an empty list leaves the group visible
            // but with no buttons.
            for (PreviewTaskKnowledgeVOList.KnowledgeTypeVO typeVO : knowledgeTypeVOList) {
                RadioButton radioButton = new RadioButton(getContext());

                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; weight 1 gives every
                // button an equal share of the group along its orientation.
                RadioGroup.LayoutParams radioButtonLayoutParams = new RadioGroup.LayoutParams(-1, -2, 1.0f);  //1.0f为等分的重要依据


                radioButton.setButtonDrawable(R.drawable.check_select);
                radioButton.setBackgroundResource(R.color.transparent);                                                  //单选框颜色
                radioButton.setText(typeVO.getName());                                                                   //按钮内容
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);                                                 //字体大小
                // 10 dp, converted to pixels for this screen, separates the check drawable from
                // the text.
                radioButton.setPadding(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);            //按钮与字体的间距
                radioButton.setTextColor(Color.parseColor("#333333"));
                // Each KnowledgeTypeVO mirrors its own button's state. item.setType runs only when
                // the button becomes checked.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        typeVO.setCheck(isChecked);
                        if (isChecked) {
                            item.setType(typeVO.getType());
                        }

                    }
                });

                ((RadioGroup) helper.getView(R.id.radioGroup)).addView(radioButton, radioButtonLayoutParams);
                // The button is checked only after it has been added, since RadioGroup assigns an
                // id to children without one when they are added. Checking fires the listener
                // above, which sets the VO and item type again; checking one button unchecks any
                // other in the group, whose listener then clears its VO's check flag.
                if (typeVO.isCheck()) {
                    ((RadioGroup) helper.getView(R.id.radioGroup)).check(radioButton.getId());
                }
            }
        } else {
            helper.getView(R.id.radioGroup).setVisibility(View.GONE);
        }

    }

    /**
     * Takes effect the next time rows are bound.
     */
    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
    }


}
