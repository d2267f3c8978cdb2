package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A choice list laid over its parent: hidden until show(items, selected), which lists the items at
 * the bottom over a dimmed ground; a tap on an item reports it and hides the list, a tap on the
 * ground only hides it. Put it last in a FrameLayout/RelativeLayout filling the screen.
 */
public class CustomPickers extends FrameLayout {

    public interface OnSelectItemListener {
        void OnSelect(int position, CustomPickerItem item);
    }

    private final LinearLayout list;
    private OnSelectItemListener listener;

    public CustomPickers(Context context) {
        this(context, null);
    }

    public CustomPickers(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    /** Lists the items; the selected one (same id) is marked. */
    public void show(List<CustomPickerItem> items, CustomPickerItem selected) {
        list.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final CustomPickerItem item = items.get(i);
            TextView view = new TextView(getContext());
            view.setText(item.getName());
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            boolean isSelected = selected != null && selected.getId().equals(item.getId());
            view.setTextColor(isSelected ? 0xFF2E9BF0 : 0xFF333333);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.OnSelect(position, item);
                    }
                }
            });
            list.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(VISIBLE);
    }
}
