/*
 * Binds a lesson's notes from the BaseAdapter list into rows with a title, content, time and a
 * fold toggle, and forwards row and more-button taps by position. Content longer than FOLD_LENGTH
 * characters gets the toggle. The note's isExpand flag chooses between three lines and no limit,
 * so the caller flips that flag and rebinds the row to fold or unfold it. Shorter content hides
 * the toggle and always shows in full.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonNoteModel;

/**
 * The notes of a lesson video: title, content (folded to three lines when long), a "more" menu.
 */
public class LessonsNoteAdapter extends BaseAdapter<LessonNoteModel, LessonsNoteAdapter.NoteHolder> {

    /** Notes longer than this fold and can be opened. */
    private static final int FOLD_LENGTH = 60;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onVideoClick(int position);

        void onItemMore(int position, View v);
    }

    private OnItemClickListener mOnItemClickListener;

    public LessonsNoteAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Counts characters, not rendered lines. A 61-character note folds even if it would fit in
     * three lines, and null content never folds. The method is public and static so other code can
     * apply the same rule.
     */
    public static boolean showExpandTxt(String content) {
        return content != null && content.length() > FOLD_LENGTH;
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lessons_note, parent, false));
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        LessonNoteModel note = getList().get(position);
        holder.tv_note_title.setText(note.getTitle());
        holder.tv_note_content.setText(note.getContent());
        holder.tv_note_time.setText(note.getCreatedOn());
        if (showExpandTxt(note.getContent())) {
            holder.tv_note_expand.setVisibility(View.VISIBLE);
            // The label names the action the next change would take: "收起" while open, "展开" while
            // folded.
            holder.tv_note_expand.setText(note.isExpand() ? "收起" : "展开");
            holder.tv_note_content.setMaxLines(note.isExpand() ? Integer.MAX_VALUE : 3);
        } else {
            holder.tv_note_expand.setVisibility(View.GONE);
            // The limit is reset because holders are recycled. Without this, a holder last used by
            // a folded long note would keep its three-line limit for a short note.
            holder.tv_note_content.setMaxLines(Integer.MAX_VALUE);
        }
    }

    class NoteHolder extends RecyclerView.ViewHolder {
        TextView tv_note_title, tv_note_content, tv_note_expand, tv_note_time;
        ImageView iv_more;

        NoteHolder(View itemView) {
            super(itemView);
            tv_note_title = itemView.findViewById(R.id.tv_note_title);
            tv_note_content = itemView.findViewById(R.id.tv_note_content);
            tv_note_expand = itemView.findViewById(R.id.tv_note_expand);
            tv_note_time = itemView.findViewById(R.id.tv_note_time);
            iv_more = itemView.findViewById(R.id.iv_more);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row goes here, including the toggle, because the
                    // toggle has no listener of its own.
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the more icon itself along with the position.
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemMore(getLayoutPosition(), v);
                }
            });
        }
    }
}
