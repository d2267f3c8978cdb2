/*
 * Draws the task tiles inside a section row of LessonsParticularsAdapter, one tile per
 * MicroInfoStatisticsModel. convert chooses icon, name and action text from the item's type (1 to
 * 5) and its publish state, where 0 means unpublished. Some types show the server's statistics
 * text once published. A type outside 1 to 5 leaves a recycled tile unchanged.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.MicroInfoStatisticsModel;

import java.util.List;

public class LessonsParticularsDataAdapter extends BaseQuickAdapter<MicroInfoStatisticsModel, BaseViewHolder> {
    public LessonsParticularsDataAdapter(int layoutResId, @Nullable List<MicroInfoStatisticsModel> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, MicroInfoStatisticsModel item) {
        switch (item.getType()) {
            case 1:   //课前导学
                helper.setImageResource(R.id.image, R.drawable.preview_task);
                // A publish value of 0, 1 or any other value maps to a waiting, a to-do or a done
                // label, all in dark grey; e.g. 2 shows 已完成.
                helper.setText(R.id.tv_action, item.getIfPublish() == 0 ? "待发布" : (item.getIfPublish() == 1 ? "去完成" : "已完成"));
                helper.setTextColor(R.id.tv_action, Color.parseColor("#333333"));
                helper.setText(R.id.tv_name, "课前导学");
                break;
            case 2:  //课堂再现
                helper.setImageResource(R.id.image, R.drawable.classroom_reproduction);
                // Unpublished shows a study prompt in grey; published shows the statistics text in
                // orange.
                helper.setText(R.id.tv_action, item.getIfPublish() == 0 ? "去学习" : (item.getStatistics()));
                helper.setTextColor(R.id.tv_action, item.getIfPublish() == 0 ? Color.parseColor("#333333") : Color.parseColor("#FF7624"));
                helper.setText(R.id.tv_name, "课堂再现");
                break;
            case 3:  //作业管理
                helper.setImageResource(R.id.image, R.drawable.homework_management);
                // Same three-way split as type 1, except that any value other than 0 or 1 offers
                // editing instead of done.
                helper.setText(R.id.tv_action, item.getIfPublish() == 0 ? "待发布" : (item.getIfPublish() == 1 ? "去完成" : ("去修改")));
                helper.setTextColor(R.id.tv_action, Color.parseColor("#333333"));
                helper.setText(R.id.tv_name, "作业");
                break;
            case 4: //优秀作业
                helper.setImageResource(R.id.image, R.drawable.excellent_homework);
                // Always orange; unpublished shows a -/- placeholder in place of the statistics.
                helper.setText(R.id.tv_action, item.getIfPublish() == 0 ? "-/-" : (item.getStatistics()));
                helper.setTextColor(R.id.tv_action, Color.parseColor("#FF7624"));
                helper.setText(R.id.tv_name,"优秀作业");
                break;
            case 5:  //  课后答疑
                helper.setImageResource(R.id.image, R.drawable.answer_questions);
                // Once published, an interactions suffix is added to the statistics value, e.g. 12
                // becomes 12条互动.
                helper.setText(R.id.tv_action, item.getIfPublish() == 0 ? "去讨论" : (item.getStatistics() + "条互动"));
                helper.setTextColor(R.id.tv_action, item.getIfPublish() == 0 ? Color.parseColor("#333333") : Color.parseColor("#FF7624"));
                helper.setText(R.id.tv_name, "课后答疑");
                break;
        }
    }
}
