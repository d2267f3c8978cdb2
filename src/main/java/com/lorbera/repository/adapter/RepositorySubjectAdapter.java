/*
 * Binds RepositoryModel items from the list held by BaseAdapter into item_subject_detail rows,
 * each with lesson, try and buy texts. Binding sets all three texts to empty strings. A tap on the
 * try text goes to the try listener. A tap elsewhere on the row goes to the buy listener. Each
 * callback gets the holder's layout position.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.repository.R;
import com.lorbera.repository.model.RepositoryModel;

public class RepositorySubjectAdapter extends BaseAdapter<RepositoryModel, RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Installed through setOnItemClickListener, despite that method's name.
     */
    private OnTryClickListener mOnTryClickListener = null;
    private OnBuyClickListener mOnBuyClickListener = null;


    public RepositorySubjectAdapter(Context mContext) {
        super(mContext);
        this.mContext= mContext;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    // 对外暴露的回调方法
    public interface OnBuyClickListener{
        void onBuyClick(int position);
    }

    public void setOnBuyClickListener(OnBuyClickListener onItemClickListener) {
        this.mOnBuyClickListener = onItemClickListener;
    }

    // 对外暴露的回调方法
    public interface OnTryClickListener{
        void onTryClick(int position);
    }

    /**
     * Sets the try listener, not a general item listener; the buy listener has its own setter.
     */
    public void setOnItemClickListener(OnTryClickListener onItemClickListener) {
        this.mOnTryClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_subject_detail, parent, false);
        return new ItemOnePicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RepositoryModel model = getList().get(position);
        // The cast cannot fail, because onCreateViewHolder only ever creates ItemOnePicViewHolder.
        ItemOnePicViewHolder viewHolder = (ItemOnePicViewHolder) holder;
        // Clearing every text on each bind leaves no text from an earlier row in a recycled
        // holder.
        viewHolder.tv_lession.setText("");
        viewHolder.tv_try.setText("");
        viewHolder.tv_buy.setText("");
    }


    class ItemOnePicViewHolder extends RecyclerView.ViewHolder {
        TextView tv_lession, tv_try,tv_buy;

        public ItemOnePicViewHolder(View itemView) {
            super(itemView);

            tv_lession = itemView.findViewById(R.id.tv_lession);
            tv_try = itemView.findViewById(R.id.tv_try);
            tv_buy = itemView.findViewById(R.id.tv_buy);
            // Because tv_try has its own click listener, a tap on it reaches only the try callback
            // and not the row-wide buy callback below.
            tv_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnTryClickListener.onTryClick(getLayoutPosition());
                }
            });

            // The whole row acts as the buy target; it ignores taps until setOnBuyClickListener
            // has supplied a listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnBuyClickListener != null) {
                        mOnBuyClickListener.onBuyClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
