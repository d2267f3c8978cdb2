/*
 * Builds three AlertDialogs from the order, charge rule and package list passed to the
 * constructor: two pay prompts (current watch and last watch) and a package picker shown when free
 * time runs out. The pay prompts may show a vertically scrolling package carousel. setViewPager
 * pads that carousel so it wraps around, and mHandler's AUTO_SCROLL message reposts itself every
 * few seconds to advance it until something removes it. Each button cancels its dialog first and
 * then calls the matching listener if one has been set. mVerticalViewPager is replaced on every
 * pay prompt, so the handler always moves the pager of the latest prompt.
 */
package com.torsarex.smartcampus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.utils.DensityUtil;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.model.LookmeOrderModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.adapter.LookmeChagesFreeOverAdapter;
import com.torsarex.smartcampus.ui.adapter.LookmeViewPagerAdapter;
import com.torsarex.smartcampus.ui.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its inputs for its whole life; each show method reads them at the moment it is called, so
 * one instance can show several dialogs.
 */
public class LookmeDialog {

    /**
     * 优惠套餐 上下滚动view pager
     */
    private VerticalViewPager mVerticalViewPager;

    private Context mContext;

    /**
     * Supplies the view time and price that are displayed, and is handed unchanged to
     * OnPayClickListener.
     */
    private LookmeOrderModel orderModel;

    /**
     * May be null for the pay prompts, since showDiscountPackage checks it, but showFreeOver reads
     * it directly and so needs it set.
     */
    private LookmeChargeRule chargeRule;

    /**
     * Null or empty hides the carousel; showFreeOver reads its size and builds its list from it,
     * so that dialog needs a non-null list.
     */
    private List<CameraVipTypeModel> listVipType;

    /**
     * Only stores references; no dialog exists until a show method is called.
     */
    public LookmeDialog(Context context, LookmeOrderModel orderModel, LookmeChargeRule chargeRule, List<CameraVipTypeModel> listVipType) {
        mContext = context;
        this.orderModel = orderModel;
        this.chargeRule = chargeRule;
        this.listVipType = listVipType;
    }

    /**
     * 支付点击事件
     */
    public void setOnPayClickListener(OnPayClickListener listener) {
        this.payClickListener = listener;
    }

    private OnPayClickListener payClickListener;

    /**
     * 购买优惠套餐点击事件
     */
    public void setOnBuyDiscountPackageClickListener(OnBuyDiscountPackageClickListener listener) {
        this.buyDiscountPackageClickListener = listener;
    }

    private OnBuyDiscountPackageClickListener buyDiscountPackageClickListener;

    /**
     * Receives the same orderModel given to the constructor.
     */
    public interface OnPayClickListener {
        void onClick(LookmeOrderModel orderModel);
    }

    public interface OnBuyDiscountPackageClickListener {
        void onClick();
    }

    /**
     * 购买套餐点击事件（带所选位置）
     */
    public void setOnBuyDiscountPackageClickListener2(OnBuyDiscountPackageClickListener2 listener2) {
        this.buyDiscountPackageClickListener2 = listener2;
    }

    private OnBuyDiscountPackageClickListener2 buyDiscountPackageClickListener2;

    /**
     * position is the row tapped in the free-over list, or 0 when the tv_buy text is tapped.
     */
    public interface OnBuyDiscountPackageClickListener2 {
        void onClick(int position);
    }

    /**
     * 显示本次观看弹框
     */
    public void showCurrentWatch() {
        // show() comes before setContentView so the custom layout replaces the content AlertDialog
        // installs when first shown; every findViewById below depends on that layout.
        android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(mContext).create();
        mDialog.show();
        // Only outside taps are blocked; the back key can still cancel, which the dismiss listener
        // below covers.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss fires after every cancel path, including back, so the auto-scroll loop
                // cannot keep running against a closed dialog.
                mHandler.removeMessages(AUTO_SCROLL);
            }
        });
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_pay_hint_2);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置背景透明
        // 280 dp is converted to pixels for the width; height follows content.
        window.setLayout(DensityUtil.dip2px(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高

        TextView tvHint = (TextView) window.findViewById(R.id.tv_dialog_pay_hint);
        TextView tvMoney = (TextView) window.findViewById(R.id.tv_dialog_money_to_pay);
        Button btnToPay = (Button) window.findViewById(R.id.btn_dialog_to_pay);
        Button btnBuyDiscount = (Button) window.findViewById(R.id.btn_dialog_buy_discount_package);
        ImageView ivClose = (ImageView) window.findViewById(com.lorbera.news.R.id.iv_dialog_close);
        LinearLayout llCharges = (LinearLayout) window.findViewById(R.id.ll_lookme_charges);
        mVerticalViewPager = (VerticalViewPager) window.findViewById(R.id.vertical_viewpager);

        tvHint.setText("本次观看视频监控耗时" + orderModel.getViewTime() + "分钟");
        tvMoney.setText(orderModel.getPrice() + "");
        // When the carousel is shown, the buy button keeps the visibility set in the layout;
        // otherwise the carousel and the button are both hidden.
        if(showDiscountPackage()){
            llCharges.setVisibility(View.VISIBLE);
            setViewPager();
        }else{
            llCharges.setVisibility(View.GONE);
            btnBuyDiscount.setVisibility(View.GONE);
        }

        btnToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and stop scrolling before calling out, so the listener sees the dialog
                // already closed.
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (payClickListener != null) {
                    payClickListener.onClick(orderModel);
                }
            }
        });
        btnBuyDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        // Tapping the carousel area acts the same as the buy-package button.
        llCharges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
            }
        });
    }

    /**
     * 优惠套餐是否显示
     * @return
     */
    private boolean showDiscountPackage(){
        if(chargeRule != null && chargeRule.isPrimaryAccount()){
            return false;
        }
        if(listVipType != null && listVipType.size() != 0){
            return true;
        }
        return false;
    }

    /**
     * 显示上次观看弹框
     */
    public void showLastWatch() {
        // Same flow as showCurrentWatch, but with the last-watch layout, a 300 dp width and the
        // previous view time in the text.
        android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(mContext).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeMessages(AUTO_SCROLL);
            }
        });
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_pay_hint);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置背景透明
        window.setLayout(DensityUtil.dip2px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高

        TextView tvWatchTime = (TextView) window.findViewById(R.id.tv_dialog_watch_time);
        TextView tvMoney = (TextView) window.findViewById(R.id.tv_dialog_money_to_pay);
        Button btnToPay = (Button) window.findViewById(R.id.btn_dialog_to_pay);
        Button btnBuyDiscount = (Button) window.findViewById(R.id.btn_dialog_buy_discount_package);
        ImageView ivClose = (ImageView) window.findViewById(com.lorbera.news.R.id.iv_dialog_close);
        LinearLayout llCharges = (LinearLayout) window.findViewById(R.id.ll_lookme_charges);
        mVerticalViewPager = (VerticalViewPager) window.findViewById(R.id.vertical_viewpager);

        tvWatchTime.setText("上次观看：" + orderModel.getViewTime() + "分钟");
        tvMoney.setText(orderModel.getPrice() + "");
        if(showDiscountPackage()){
            llCharges.setVisibility(View.VISIBLE);
            setViewPager();
        }else{
            llCharges.setVisibility(View.GONE);
            btnBuyDiscount.setVisibility(View.GONE);
        }

        btnToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (payClickListener != null) {
                    payClickListener.onClick(orderModel);
                }
            }
        });
        btnBuyDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        llCharges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener removes AUTO_SCROLL again, so this order does not matter.
                mHandler.removeMessages(AUTO_SCROLL);
                mDialog.cancel();
            }
        });
    }

    /**
     * 设置 套餐 view pager
     */
    private void setViewPager() {
        // Works on a copy so the padding added here never reaches listVipType, which
        // showDiscountPackage and showFreeOver also read.
        List<CameraVipTypeModel> listVipType_ = new ArrayList<>();
        listVipType_.addAll(listVipType);
        if(listVipType_.size()>1) {
            // 首尾各添加一个
            listVipType_.add(listVipType_.get(0));
            // After the first add, size - 2 is the last original item. Example: [A,B,C] becomes
            // [A,B,C,A], then [C,A,B,C,A], with the real items at 1 to 3.
            listVipType_.add(0, listVipType_.get(listVipType_.size() - 2));
        }

        // 设置ViewPager的适配器
        List<View> viewPagerItems = LookmeHelper.getViewPagerItems(mContext, listVipType_, R.layout.item_lookme_top_pager_index_2);
        mVerticalViewPager.setAdapter(new LookmeViewPagerAdapter(viewPagerItems));

        // 滚动监听
        mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs once a scroll has settled. Landing on the front pad jumps without animation
                // to the real last item, and landing on the back pad jumps to the real first, so
                // scrolling seems endless. Example with [C,A,B,C,A]: position 0 jumps to 3 and
                // position 4 jumps to 1.
                if (positionOffset == 0) {
                    // 是否第一张
                    if (position == 0) {
                        mVerticalViewPager.setCurrentItem(listVipType_.size() - 2, false);
                    } else if (position == listVipType_.size() - 1) {
                        mVerticalViewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 多于一个时开始自动滚动
        if(listVipType_.size()>1){
            // Start on index 1, the first real item. Remove before sending so only one AUTO_SCROLL
            // is ever queued, even if setViewPager runs again.
            mVerticalViewPager.setCurrentItem(1, false);
            mHandler.removeMessages(AUTO_SCROLL);
            mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
        }
    }

    /**
     * 显示免费时长用完的弹框
     */
    public void showFreeOver() {
        // No dismiss listener here because this dialog has no carousel to stop.
        android.app.AlertDialog mDialog = new android.app.AlertDialog.Builder(mContext).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_free_over);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置背景透明
        window.setLayout(DensityUtil.dip2px(mContext, 320), ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高

        TextView tvHint = (TextView) window.findViewById(com.lorbera.news.R.id.tv_hint);
        tvHint.setText(chargeRule.getAndroid_over_content());
        RecyclerView recyclerView = (RecyclerView)window.findViewById(com.lorbera.pdf.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // More than four packages fixes the list at 369 dp so it scrolls inside the dialog; four
        // or fewer wrap their content. Example: five packages gives the fixed height, three give a
        // wrapped list.
        int height = DensityUtil.dip2px(mContext, 369);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = listVipType.size()>4 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(params);
        LookmeChagesFreeOverAdapter adapter = new LookmeChagesFreeOverAdapter(mContext, listVipType);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new LookmeChagesFreeOverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mDialog.cancel();
                if(buyDiscountPackageClickListener2 != null){
                    buyDiscountPackageClickListener2.onClick(position);
                }
            }
        });

        TextView tvBuy = (TextView) window.findViewById(R.id.tv_buy);
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if(buyDiscountPackageClickListener2 != null){
                    // The tv_buy text always picks the first package, index 0.
                    buyDiscountPackageClickListener2.onClick(0);
                }
            }
        });

        ImageView ivClose = (ImageView) window.findViewById(com.lorbera.news.R.id.iv_dialog_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
    }

    /**
     * Milliseconds between auto-scroll steps: 3000, so the carousel moves every three seconds.
     */
    int DELAYED_TIME = 3 * 1000;// 切换时间
    /**
     * Message code for the auto-scroll loop; removeMessages(AUTO_SCROLL) is what stops it.
     */
    public static final int AUTO_SCROLL = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that runs this field's
     * initializer, so LookmeDialog must be built on a thread that has a Looper, such as the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check covers messages that arrive before any pager was found. Each message
            // moves forward one animated page, lets the page listener wrap past the back pad, and
            // reposts itself, so the loop runs until removeMessages is called.
            if (msg.what == AUTO_SCROLL&& mVerticalViewPager != null) {
                int cur = mVerticalViewPager.getCurrentItem();
                mVerticalViewPager.setCurrentItem(cur+ 1, true);
                mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
            }
        }
    };
}
