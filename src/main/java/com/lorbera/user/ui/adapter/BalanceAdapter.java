/*
 * Binds balance records into RecyclerView rows built from item_balance, showing a signed amount,
 * the product type and the time. Items come from BaseAdapter through getList(). Each row's three
 * text views are looked up once in BalanceHolder and reused on every later bind of that row.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.BalanceModel;

public class BalanceAdapter extends BaseAdapter<BalanceModel, BalanceAdapter.BalanceHolder> {

    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    public BalanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_balance, parent, false);
        return new BalanceHolder(view);
    }

    @Override
    public void onBindViewHolder(BalanceHolder holder, int position) {
        BalanceModel item = getList().get(position);

        // State 2 is shown as a deduction and every other state as a gain; a price of 30 shows
        // "-30个" when the state is 2 and "+30个" otherwise.
        if (item.getState() == 2) {
            holder.tv_kmoney_water.setText("-" + item.getPrice() + "个");
        } else {
            holder.tv_kmoney_water.setText("+" + item.getPrice() + "个");
        }

        holder.tv_action_name.setText(item.getProductType());
        holder.tv_time.setText(item.getTime());
    }

    class BalanceHolder extends RecyclerView.ViewHolder {
        TextView tv_kmoney_water;
        TextView tv_action_name;
        TextView tv_time;

        public BalanceHolder(View itemView) {
            super(itemView);
            tv_kmoney_water = itemView.findViewById(R.id.tv_kmoney_water);
            tv_action_name = itemView.findViewById(R.id.tv_action_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
