/*
 * Special-price package purchase page built on BaseVipBuyActivity. The base class supplies the
 * package list, the selected index and the quantity and total views. This page overrides the base
 * hooks so that selecting a package or changing the quantity refreshes the offer text and the
 * total. placeOrder sends the order with a request key and moves to payment on success.
 */
package com.torsarex.smartcampus.ui.activity.lookme.buy;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.LookmeVipOrderModel;
import com.torsarex.smartcampus.parent.R;

import java.util.UUID;

/**
 * 特惠购买页（收费规则 camera_vip_state 非 0 时）：显示套餐的优惠文案，按特惠价直接支付，不用学豆抵扣。
 */
public class VipBuySpecialActivity extends BaseVipBuyActivity {

    private TextView tv_package_info;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_vip_buy_special;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_package_info = $(R.id.tv_package_info);
    }

    @Override
    protected void packageListItemClicked(CameraVipTypeModel model) {
        setPackageInfo(model);
        bindPriceView();
    }

    @Override
    protected void buyNumChanged() {
        bindPriceView();
    }

    @Override
    protected void bindOtherView() {
        setPackageInfo(listVipPrice.get(currentIndex));
    }

    @Override
    protected void bindPriceView() {
        CameraVipTypeModel currentVipModel = listVipPrice.get(currentIndex);
        String buyNumStr = tv_package_num_to_buy.getText().toString().trim();
        // The total is the unit price times the quantity text. For example, 19.9 and 3 give about
        // 59.7 before mDecimalFormat formats it. The text must be a parsable integer, or parseInt
        // throws.
        tv_total_price_real.setText(mDecimalFormat.format(currentVipModel.getPrice() * Integer.parseInt(buyNumStr)));
    }

    @Override
    protected void loadOtherData() {

    }

    @Override
    protected void placeOrder() {
        // Reuses an existing key, so a repeated tap before the server answers sends the same key.
        // Both callbacks clear it, so the next order gets a new one.
        if (TextUtils.isEmpty(keyForPlaceOrder)) {
            keyForPlaceOrder = UUID.randomUUID().toString();
        }

        CameraVipTypeModel currentVipModel = listVipPrice.get(currentIndex);
        Integer max_num = currentVipModel.getMax_num();
        // The quantity is read from the view only when the package allows more than one (max_num
        // over 1). A null or 1 max_num forces a quantity of 1.
        int buyNum = max_num != null && max_num > 1 ? Integer.parseInt(tv_package_num_to_buy.getText().toString().trim()) : 1;
        String realPrice = mDecimalFormat.format(currentVipModel.getPrice());
        // The total sent is the text that bindPriceView last wrote, so the price view must be
        // bound before ordering.
        String totalPrice = tv_total_price_real.getText().toString().trim();

        mDialog.showLoadingDialog();
        ApiVip.placeOrder(mContext, keyForPlaceOrder, currentVipModel.getId(), realPrice, buyNum, totalPrice, new ApiBase.ResponseMoldel<LookmeVipOrderModel>() {
            @Override
            public void onSuccess(LookmeVipOrderModel bean) {
                mDialog.closeDialog();
                keyForPlaceOrder = null;
                toPayActivity(bean, 0, 0, 0);
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {
                keyForPlaceOrder = null;
                mDialog.closeDialog();
                // Code 1010 shows the server message as a long toast and reloads the prices
                // through updateVipPrice. Any other code shows the message in a dialog.
                if (resultCode == 1010) {
                    mToast.showMessage(resultMsg, Toast.LENGTH_LONG);
                    updateVipPrice();
                } else {
                    mDialog.showMsgDialog(null, resultMsg);
                }
            }
        });
    }

    private void setPackageInfo(CameraVipTypeModel model) {
        String info = model.getConcessionCopy();
        // Empty or null offer text clears the view rather than leaving text from a previously
        // selected package.
        tv_package_info.setText(TextUtils.isEmpty(info) ? "" : info);
    }
}
