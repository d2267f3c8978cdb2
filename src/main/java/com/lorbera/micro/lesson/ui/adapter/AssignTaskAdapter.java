/*
 * Binds a list of assigned tasks into RecyclerView rows. Each row shows a title, a subject, the
 * deadline state, the feedback state, a "new" marker and a short content preview.
 * onCreateViewHolder inflates item_task_list, and the holder looks up every child view once;
 * onBindViewHolder then reads the model at the position from the base adapter's getList() and sets
 * text, colors and visibility. The preview shows the description when it has text; otherwise it
 * fills at most two slots from the attachments in a fixed order: videos, images, voices, files.
 * Row clicks go to the listener given through setListener, with the row's layout position.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.AssignTaskMoudel;

public class AssignTaskAdapter extends BaseAdapter<AssignTaskMoudel, AssignTaskAdapter.AssignTaskHolder> {
    private final LayoutInflater inflater;
    /**
     * Callback for whole-row clicks; it stays null until setListener is called.
     */
    private onItemClickListener listener = null;

    public interface onItemClickListener {
        void onItem(int position);
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public AssignTaskAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AssignTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's own params apply, while
        // RecyclerView, not the inflater, adds the view to the list.
        View view = inflater.inflate(R.layout.item_task_list, parent, false);
        AssignTaskHolder taskHolder = new AssignTaskHolder(view);
        return taskHolder;
    }

    @Override
    public void onBindViewHolder(AssignTaskHolder holder, int position) {
        AssignTaskMoudel taskMoudel = getList().get(position);
        //标题
        holder.tv_title.setText(taskMoudel.getTitle());

        //学科
        holder.tv_subject.setText(taskMoudel.getSubjectName());

        //截止时间
        if (taskMoudel.getIfClosed() == 1) {
            // An ifClosed of 1 replaces the deadline with the closed notice in red (#FF0000); any
            // other value shows the end date after its label in grey (#999999).
            holder.tv_time.setText("任务已截止");
            holder.tv_time.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.tv_time.setText("截止时间：" + taskMoudel.getEndDate());
            holder.tv_time.setTextColor(Color.parseColor("#999999"));
        }

        //是否反馈
        if (taskMoudel.getIfSubmit() == 0) {
            // An ifSubmit of 0 means no feedback is asked, shown in dark grey; any other value
            // shows whether feedback was already given (ifFeedback 1) or is still needed, both in
            // green (#00C250).
            holder.tv_issubmit.setText("无需反馈");
            holder.tv_issubmit.setTextColor(Color.parseColor("#333333"));
        } else {
            if (taskMoudel.getIfFeedback() == 1) {
                holder.tv_issubmit.setText("已反馈");
            } else {
                holder.tv_issubmit.setText("需要反馈");
            }
            holder.tv_issubmit.setTextColor(Color.parseColor("#00C250"));
        }

        //是否显示new
        if (taskMoudel.getIfNew() == 1) {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift between new and old tasks.
            holder.tv_new.setVisibility(View.VISIBLE);
        } else {
            holder.tv_new.setVisibility(View.INVISIBLE);
        }

        //内容初始化
        holder.tv_content.setVisibility(View.GONE);

        // Holders are recycled, so every preview view is hidden first; without this reset a row
        // would keep the attachments shown for the task it last displayed.
        holder.rl_voice_one.setVisibility(View.GONE);
        holder.rl_voice_two.setVisibility(View.GONE);

        holder.ll_file_one.setVisibility(View.GONE);
        holder.ll_file_two.setVisibility(View.GONE);

        holder.ll_video_one.setVisibility(View.GONE);
        holder.ll_video_two.setVisibility(View.GONE);
        holder.ll_picture.setVisibility(View.GONE);
        holder.im_one.setVisibility(View.GONE);
        holder.im_two.setVisibility(View.GONE);

        // A non-blank description takes the whole preview, and no attachment views are shown;
        // attachments only appear when the description is blank.
        if (!StringUtils.isBlank(taskMoudel.getDescription())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(taskMoudel.getDescription());
        } else {
            // contentCount counts the preview slots used, from 0 to 2, and each later attachment
            // type is skipped once it reaches 2. Example: 1 video and 3 images shows video one
            // (count 1), then only the first image (count 2), and voices and files are not shown.
            int contentCount = 0;

            //视频
            if (taskMoudel.getVideoList().size() != 0) {
                // One video fills one slot; two or more fill both slots, which ends the preview.
                if (taskMoudel.getVideoList().size() < 2) {
                    contentCount += 1;
                    holder.ll_video_one.setVisibility(View.VISIBLE);
                } else if (taskMoudel.getVideoList().size() >= 2) {
                    holder.ll_video_one.setVisibility(View.VISIBLE);
                    holder.ll_video_two.setVisibility(View.VISIBLE);
                    contentCount += 2;
                }
            }

            //照片
            if (contentCount != 2) {
                if (taskMoudel.getImageList().size() != 0) {
                    // The picture container shows whenever images exist and a slot is free. If one
                    // slot is already taken, only the first image is shown; with both slots free,
                    // one image shows im_one and two or more show im_one and im_two.
                    holder.ll_picture.setVisibility(View.VISIBLE);
                    if (contentCount == 1) {
                        contentCount += 1;
                        holder.im_one.setVisibility(View.VISIBLE);
                        // Each image loads from its file path, with ico_defpic as the fallback
                        // drawable; only the first one or two images are read.
                        ImageLoaderHelper.displayImage(mContext, taskMoudel.getImageList().get(0).getFile_path(), holder.im_one, R.drawable.ico_defpic);

                    } else if (taskMoudel.getImageList().size() < 2) {
                        contentCount += 1;
                        holder.im_one.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(mContext, taskMoudel.getImageList().get(0).getFile_path(), holder.im_one, R.drawable.ico_defpic);
                    } else if (taskMoudel.getImageList().size() >= 2) {
                        contentCount += 2;
                        holder.im_one.setVisibility(View.VISIBLE);
                        holder.im_two.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(mContext, taskMoudel.getImageList().get(0).getFile_path(), holder.im_one, R.drawable.ico_defpic);
                        ImageLoaderHelper.displayImage(mContext, taskMoudel.getImageList().get(1).getFile_path(), holder.im_two, R.drawable.ico_defpic);
                    }
                }
            }
            //音频
            if (contentCount != 2) {
                if (taskMoudel.getVoiceList().size() != 0) {
                    // With one slot already taken, only the first voice view is shown, whatever
                    // the size of the list.
                    if (contentCount == 1) {
                        holder.rl_voice_one.setVisibility(View.VISIBLE);
                        contentCount += 1;
                    } else if (taskMoudel.getVoiceList().size() < 2) {
                        contentCount += 1;
                        holder.rl_voice_one.setVisibility(View.VISIBLE);
                    } else if (taskMoudel.getVoiceList().size() >= 2) {
                        contentCount += 2;
                        holder.rl_voice_one.setVisibility(View.VISIBLE);
                        holder.rl_voice_two.setVisibility(View.VISIBLE);
                    }
                }
            }
            //文件
            if (contentCount != 2) {
                if (taskMoudel.getFileList().size() != 0) {
                    // Files follow the same rule. Example: with no videos or images, 1 voice and 2
                    // files, voice one shows (count 1), then file one (count 2).
                    if (contentCount == 1) {
                        holder.ll_file_one.setVisibility(View.VISIBLE);
                        contentCount += 1;
                    } else if (taskMoudel.getFileList().size() < 2) {
                        contentCount += 1;
                        holder.ll_file_one.setVisibility(View.VISIBLE);
                    } else if (taskMoudel.getFileList().size() >= 2) {
                        contentCount += 2;
                        holder.ll_file_one.setVisibility(View.VISIBLE);
                        holder.ll_file_two.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * As an inner class, the holder's click handler reads the adapter's listener field at click
     * time, so a listener set after the row was created still applies.
     */
    class AssignTaskHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_new, tv_content, tv_time, tv_issubmit, tv_subject;

        LinearLayout ll_video_one, ll_video_two, ll_picture;
        ImageView im_one, im_two;
        RelativeLayout rl_voice_one, rl_voice_two;
        LinearLayout ll_file_one, ll_file_two;


        public AssignTaskHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_new = (TextView) view.findViewById(R.id.tv_new);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_issubmit = (TextView) view.findViewById(R.id.tv_issubmit);

            ll_video_one = (LinearLayout) view.findViewById(R.id.ll_video_one);
            ll_video_two = (LinearLayout) view.findViewById(R.id.ll_video_two);
            ll_picture = (LinearLayout) view.findViewById(R.id.ll_picture);
            im_one = (ImageView) view.findViewById(R.id.im_one);
            im_two = (ImageView) view.findViewById(R.id.im_two);
            rl_voice_one = (RelativeLayout) view.findViewById(R.id.rl_voice_one);
            rl_voice_two = (RelativeLayout) view.findViewById(R.id.rl_voice_two);
            ll_file_one = (LinearLayout) view.findViewById(R.id.ll_file_one);
            ll_file_two = (LinearLayout) view.findViewById(R.id.ll_file_two);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position in the current layout, which the
                    // listener can use to index the same list.
                    listener.onItem(getLayoutPosition());
                }
            });
        }
    }
}
