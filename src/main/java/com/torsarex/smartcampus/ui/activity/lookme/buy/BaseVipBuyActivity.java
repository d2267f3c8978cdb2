/*
 * Runs the screen for buying camera VIP packages. The static launchers first get a charge rule,
 * which is cached on LookmeListActivity, and use it to choose the concrete subclass to open. The
 * activity then loads the package list, reusing LookmeListActivity's static list when it is not
 * empty, marks the selected index as checked, and binds the grid, the quantity stepper and the
 * price through abstract hooks. Subclasses place the order, and toPayActivity opens the payment
 * screen with request code 100. onActivityResult handles that screen's success by refreshing the
 * balance, posting an event and finishing. The package list and the charge rule are static state
 * shared with LookmeListActivity.
 */
package com.torsarex.smartcampus.ui.activity.lookme.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.pdf.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.UserModel;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.CameraVipUseModel;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.model.LookmeVipOrderModel;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeAgreementActivity;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;
import com.torsarex.smartcampus.ui.adapter.LookmeDiscountPackageAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseVipBuyActivity extends BaseActivity {

    /**
     * Packages shown in the grid, indexed by currentIndex. After loading it may be the same object
     * as LookmeListActivity.listVipPrice, so changes here are visible there too.
     */
    protected List<CameraVipTypeModel> listVipPrice;
    private LookmeDiscountPackageAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private ImageView title_back;
    private TextView tv_name;
    private TextView tv_describe;
    private CameraVipUseModel userVipInfo;
    private ImageView im_head;
    private LinearLayout ll_count_container;
    private TextView tv_remove_one;
    private TextView tv_add_one;
    protected TextView tv_package_num_to_buy;
    protected TextView tv_total_price_real;
    private TextView btn_buy;
    private TextView tv_agreement;

    protected DecimalFormat mDecimalFormat;
    /**
     * Random UUID created when the screen starts and sent with the order request. The subclass
     * sets it to null after any response, so the next attempt gets a fresh key.
     */
    protected String keyForPlaceOrder;

    /**
     * Position of the selected package in listVipPrice. It comes from the "index" extra and from
     * grid taps, and every get(currentIndex) assumes it is within the list's bounds.
     */
    protected int currentIndex = 0;

    /**
     * The buy screen opens only once the charge rule is known. If fetching the rule fails, a toast
     * is shown and nothing is launched.
     */
    public static void startActivity(final Context context) {
        getChargeRule(context, new Callback() {
            @Override
            public void onSuccess(LookmeChargeRule chargeRule) {
                Intent intent = new Intent(context, getClazz(chargeRule));
                context.startActivity(intent);
            }
        });
    }

    /**
     * When isFlag is true, FLAG_ACTIVITY_NEW_TASK is added, which lets a non-Activity context
     * start the screen.
     */
    public static void startActivity(final Context context, final boolean isFlag) {
        getChargeRule(context, new Callback() {
            @Override
            public void onSuccess(LookmeChargeRule chargeRule) {
                Intent intent = new Intent(context, getClazz(chargeRule));
                if (isFlag) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    public static void startActivityForResult(final Fragment fragment, final int requestCode) {
        getChargeRule(fragment.getContext(), new Callback() {
            @Override
            public void onSuccess(LookmeChargeRule chargeRule) {
                Intent intent = new Intent(fragment.getContext(), getClazz(chargeRule));
                fragment.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * The "index" extra preselects a package, and getBundleExtras reads it back into currentIndex.
     */
    public static void startActivityForResult(final Fragment fragment, final int index,final int requestCode) {
        getChargeRule(fragment.getContext(), new Callback() {
            @Override
            public void onSuccess(LookmeChargeRule chargeRule) {
                Intent intent = new Intent(fragment.getContext(), getClazz(chargeRule));
                intent.putExtra("index", index);
                fragment.startActivityForResult(intent, requestCode);
            }
        });
    }

    public static void startActivityForResult(final Activity activity, final int requestCode) {
        getChargeRule(activity, new Callback() {
            @Override
            public void onSuccess(LookmeChargeRule chargeRule) {
                Intent intent = new Intent(activity, getClazz(chargeRule));
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * 打开购买页并预选指定的套餐
     */
    public static void startActivityForResult(final Activity activity, final int index, final int requestCode) {
        getChargeRule(activity, new Callback() {
            @Override
            public void onSuccess(LookmeChargeRule chargeRule) {
                Intent intent = new Intent(activity, getClazz(chargeRule));
                intent.putExtra("index", index);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * The base returns 0, so each concrete subclass must return its own layout, and that layout
     * must contain every id that initView looks up.
     */
    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // If the extra is absent, getInt returns 0 and the first package is selected.
        currentIndex = extras.getInt("index");
    }

    @Override
    protected void initViewsAndEvents() {
        // "#.##" keeps at most two decimals and drops trailing zeros. For example, 19.9 * 3 =
        // 59.699999… is shown as "59.7".
        mDecimalFormat = new DecimalFormat("#.##");
        keyForPlaceOrder = UUID.randomUUID().toString();

        // Order matters: views must be found before listeners are attached to them, and loadData
        // comes last because its binding writes to those views.
        initView();
        initEvent();
        loadData();
    }

    private void loadData() {

        // Reuses the list already fetched by LookmeListActivity to skip a network call. A new
        // empty list is published back to LookmeListActivity only when getListVipType succeeds.
        listVipPrice = LookmeListActivity.listVipPrice;
        if (listVipPrice == null) {
            listVipPrice = new ArrayList<>();
        }

        if (listVipPrice.size() == 0) {
            getListVipType(false);
        } else {
            bindViews();
        }

        // User VIP info loads independently of the package list, so the header can fill in before
        // or after the grid.
        getUserVipInfo();
    }

    private void getUserVipInfo() {
        ApiVip.getCameraVipUser(mContext, new ApiBase.ResponseMoldel<CameraVipUseModel>() {
            @Override
            public void onSuccess(CameraVipUseModel model) {
                userVipInfo = model;

                UserModel userInfo = UserPreferences.getUserInfo();
                ImageLoaderHelper.displayImage(mContext, userInfo.getImageUrl(), im_head, R.drawable.default_user_head);

                tv_name.setText(model.getUser_name());
                setLeaveOverHint(userVipInfo);
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {

            }
        });
    }

    /**
     * A null or non-positive day count means nothing has been bought, and a grey hint is shown.
     * Otherwise the end time is shown with "到期" in a different colour.
     */
    private void setLeaveOverHint(CameraVipUseModel vipModel) {
        Double leave_over_day = vipModel.getDays();
        if (leave_over_day == null || leave_over_day <= 0) {
            tv_describe.setText("您暂未购买看我功能");
            tv_describe.setTextColor(Color.parseColor("#9D96A2"));
        } else {
            tv_describe.setText(vipModel.getEnd_time() + "到期");
            tv_describe.setTextColor(Color.parseColor("#EBD2B4"));
        }
    }

    /**
     * Called when the server reports a price change. It clears the static cache and the local
     * list, which may be the same object, then fetches again with isPriceChanged set to true.
     */
    protected void updateVipPrice() {
        if (LookmeListActivity.listVipPrice != null) {
            LookmeListActivity.listVipPrice.clear();
        }

        if (listVipPrice != null) {
            listVipPrice.clear();
        }

        getListVipType(true);
    }

    protected void initView() {
        im_head = $(com.torsarex.smartcampus.parent.R.id.im_head);
        tv_agreement = $(com.torsarex.smartcampus.parent.R.id.tv_agreement);
        title_back = $(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = $(com.lorbera.repository.R.id.tv_name);
        tv_describe = $(com.torsarex.smartcampus.parent.R.id.tv_describe);
        ll_count_container = $(com.torsarex.smartcampus.parent.R.id.ll_count_container);
        tv_remove_one = $(com.torsarex.smartcampus.parent.R.id.tv_remove_one);
        tv_add_one = $(com.torsarex.smartcampus.parent.R.id.tv_add_one);
        tv_package_num_to_buy = $(com.torsarex.smartcampus.parent.R.id.tv_buy_num);
        tv_total_price_real = $(com.torsarex.smartcampus.parent.R.id.tv_total_price_real);
        btn_buy = $(com.lorbera.news.R.id.btn_buy);


        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Three-column grid. Nested scrolling is turned off so the list does not run its own
        // nested scroll inside the page layout.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(manager);
    }

    protected abstract void bindOtherView();

    protected abstract void bindPriceView();

    protected void initEvent() {

        tv_remove_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity lives only as the text of tv_package_num_to_buy, which initBuyNum
                // sets to a number. The decrement stops at 1.
                int buyNum = Integer.parseInt(tv_package_num_to_buy.getText().toString().trim());
                if (buyNum > 1) {
                    tv_package_num_to_buy.setText(String.valueOf(--buyNum));
                    buyNumChanged();
                }
            }
        });

        tv_add_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper limit is the selected package's max_num. For example, with max_num 3
                // and "3" showing, the tap shows a toast instead of incrementing.
                Integer max_num = listVipPrice.get(currentIndex).getMax_num();
                int buyNum = Integer.parseInt(tv_package_num_to_buy.getText().toString().trim());
                if (buyNum < max_num) {
                    tv_package_num_to_buy.setText(String.valueOf(++buyNum));
                    buyNumChanged();
                } else {
                    mToast.showMessage("购买已到达上限");
                }
            }
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LookmeAgreementActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * When isPriceChanged is false, this is the first load and runs the full bindViews. When it is
     * true, the reload posts event -116 and rebinds the list and price, but keeps the current
     * quantity text and skips loadOtherData. A null or empty response returns early and leaves the
     * views unbound.
     */
    private void getListVipType(final boolean isPriceChanged) {
        ApiVip.getCameraVipTypeList(mContext, new ApiBase.ResponseMoldel<List<CameraVipTypeModel>>() {
            @Override
            public void onSuccess(List<CameraVipTypeModel> listBeans) {
                if (listBeans == null || listBeans.size() == 0) {
                    return;
                }
                // Adds to the existing list, which is empty at this point, then publishes it to
                // LookmeListActivity so later screens reuse it.
                listVipPrice.addAll(listBeans);
                LookmeListActivity.listVipPrice = listVipPrice;

                if (!isPriceChanged) {
                    bindViews();
                } else {
                    EventBus.getDefault().post(new EventCenter<>(-116));
                    handleData();
                    setAdapter();
                    bindOtherView();
                    bindPriceView();
                }
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {
                mDialog.showMsgDialog(null, resultMsg);
            }
        });
    }

    /**
     * Order matters: handleData marks the selection before the adapter draws, and initBuyNum
     * writes "1" before bindPriceView parses the quantity.
     */
    private void bindViews() {
        handleData();
        setAdapter();
        initBuyNum();
        bindOtherView();
        bindPriceView();
        loadOtherData();
    }

    protected abstract void loadOtherData();

    protected abstract void buyNumChanged();

    /**
     * The adapter is created once and holds listVipPrice. Later calls only notify it, because the
     * list is changed in place.
     */
    private void setAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new LookmeDiscountPackageAdapter(mContext, listVipPrice);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new LookmeDiscountPackageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Tapping the package that is already selected does nothing, so its quantity
                    // is not reset.
                    if (index == currentIndex) {
                        return;
                    }

                    currentIndex = index;

                    for (CameraVipTypeModel model : listVipPrice) {
                        model.setChecked(false);
                    }
                    CameraVipTypeModel model = listVipPrice.get(index);
                    model.setChecked(true);

                    mAdapter.notifyDataSetChanged();

                    // Switching package resets the quantity to 1 and shows or hides the stepper
                    // before the subclass hook recomputes the price.
                    initBuyNum();
                    packageListItemClicked(model);
                }
            });
        }
    }

    /**
     * The stepper shows only when max_num is greater than 1. If max_num is 1 or null, the stepper
     * is hidden, but the quantity is still set to "1".
     */
    private void initBuyNum() {
        Integer max_num = listVipPrice.get(currentIndex).getMax_num();
        if (max_num != null && max_num > 1) {
            ll_count_container.setVisibility(View.VISIBLE);
        } else {
            ll_count_container.setVisibility(View.GONE);
        }

        tv_package_num_to_buy.setText("1");
    }

    protected abstract void packageListItemClicked(CameraVipTypeModel model);

    /**
     * Clears every checked flag and then checks only currentIndex, so exactly one item is
     * highlighted.
     */
    private void handleData() {
        if (listVipPrice != null && listVipPrice.size() > 0) {
            for (CameraVipTypeModel vipModel : listVipPrice) {
                vipModel.setChecked(false);
            }
            CameraVipTypeModel currentVipModel = listVipPrice.get(currentIndex);
            currentVipModel.setChecked(true);
        }
    }

    protected abstract void placeOrder();

    /**
     * Request code 100 is the value onActivityResult checks for the payment result.
     */
    protected void toPayActivity(LookmeVipOrderModel mPayOrderModel, int payType, int kBiNumber, int maxKBiNumber) {
        PayModeActivity.actionStart(this, 100, "看我包月包年套餐", "看我包月包年套餐", mPayOrderModel.getOrder_code(),
                mPayOrderModel.getPrice(), false, payType, kBiNumber, maxKBiNumber);
    }

    /**
     * A camera_vip_state of null or 0 selects the normal buy screen, and any other value selects
     * the special one.
     */
    private static Class getClazz(LookmeChargeRule chargeRule) {
        Integer camera_vip_state = chargeRule.getCamera_vip_state();
        if (camera_vip_state == null || camera_vip_state == 0) {
            return VipBuyNormalActivity.class;
        }
        return VipBuySpecialActivity.class;
    }

    /**
     * On a cache hit the callback runs synchronously. Otherwise the fetched rule is stored
     * statically so later launches skip the request. If the request fails, the callback never
     * runs.
     */
    private static void getChargeRule(final Context context, final Callback callback) {
        if (LookmeListActivity.chargeRule != null) {
            callback.onSuccess(LookmeListActivity.chargeRule);
            return;
        }

        ApiLookme.getChargeRule(context, new ApiBase.ResponseMoldel<LookmeChargeRule>() {
            @Override
            public void onSuccess(LookmeChargeRule chargeRule) {
                LookmeListActivity.chargeRule = chargeRule;
                callback.onSuccess(chargeRule);
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {
                Toast.makeText(context, "获取付费规则失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so only a successful return from the payment screen (request
        // 100) gets past this check.
        if (resultCode != -1 || requestCode != 100) {
            return;
        }

        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

        // 刷新余额
        loadKmoney();

        // Posts event 1002 and returns RESULT_OK to whoever started this screen. The screen
        // finishes without waiting for the balance refresh to complete.
        EventBus.getDefault().post(new EventCenter<>(1002));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Stores the kBi balance as a string and posts event 111 so other screens can update. Failures
     * are ignored.
     */
    private void loadKmoney() {
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseMoldel<AllBalanceModel>() {
            @Override
            public void onSuccess(AllBalanceModel priceInfo) {
                UserPreferences.setUserBalance(String.valueOf(priceInfo.getkBi()));
                EventBus.getDefault().post(new EventCenter<>(111));
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {

            }
        });
    }


    /**
     * Has only a success path, because getChargeRule handles failure itself with a toast.
     */
    interface Callback {
        void onSuccess(LookmeChargeRule chargeRule);
    }
}
