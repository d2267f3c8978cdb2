/*
 * Implements the buy screen for the normal charge rule. It shows the selected package's purchase
 * notes, computes the total as unit price times quantity, and places an order whose response opens
 * the payment screen. The payment screen gets pay type 1, the user's kBi balance, and the
 * package's kBi limit. The balance is fetched while the views are being set up, and the limit is
 * refreshed on each price rebind.
 */
package com.torsarex.smartcampus.ui.activity.lookme.buy;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.LookmeVipOrderModel;
import com.torsarex.smartcampus.parent.R;

import java.util.UUID;

public class VipBuyNormalActivity extends BaseVipBuyActivity {

    private TextView tv_package_info;
    /**
     * Stays 0 until loadKmoney succeeds, so an order placed before then passes a balance of 0.
     */
    private int kBiNumber = 0;
    private int maxKBiNumber = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_vip_buy_normal;
    }

    @Override
    protected void initView() {
        super.initView();
        loadKmoney();

        tv_package_info = $(R.id.tv_package_info);
    }

    private void loadKmoney() {
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseMoldel<AllBalanceModel>() {
            @Override
            public void onSuccess(AllBalanceModel priceInfo) {
                UserPreferences.setUserBalance(String.valueOf(priceInfo.getkBi()));
                kBiNumber = priceInfo.getkBi();
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {

            }
        });
    }

    @Override
    protected void packageListItemClicked(CameraVipTypeModel model) {
        maxKBiNumber = model.getKbiLimit();
        setPackageInfo(model);
        bindPriceView();
    }

    @Override
    protected void buyNumChanged() {
        bindPriceView();
    }

    @Override
    protected void bindOtherView() {
        CameraVipTypeModel currentVipModel = listVipPrice.get(currentIndex);
        setPackageInfo(currentVipModel);
    }

    @Override
    protected void bindPriceView() {
        CameraVipTypeModel currentVipModel = listVipPrice.get(currentIndex);
        maxKBiNumber = currentVipModel.getKbiLimit();
        String buyNumStr = tv_package_num_to_buy.getText().toString().trim();
        // For example, a price of 19.9 and a quantity of 2 show "39.8". placeOrder sends this text
        // as the total, so it must be refreshed after every package or quantity change.
        tv_total_price_real.setText(mDecimalFormat.format(currentVipModel.getPrice() * Integer.parseInt(buyNumStr)));
    }

    @Override
    protected void loadOtherData() {

    }

    @Override
    protected void placeOrder() {
        // The key is null after any earlier response, so each new attempt after a response gets a
        // new key.
        if (TextUtils.isEmpty(keyForPlaceOrder)) {
            keyForPlaceOrder = UUID.randomUUID().toString();
        }

        CameraVipTypeModel currentVipModel = listVipPrice.get(currentIndex);
        Integer max_num = currentVipModel.getMax_num();
        // The quantity is read from the text only when the stepper is shown (max_num greater than
        // 1). Otherwise it is 1.
        int buyNum = max_num != null && max_num > 1 ? Integer.parseInt(tv_package_num_to_buy.getText().toString().trim()) : 1;
        String realPrice = mDecimalFormat.format(currentVipModel.getPrice());
        String totalPrice = tv_total_price_real.getText().toString().trim();

        mDialog.showLoadingDialog();
        ApiVip.placeOrder(mContext, keyForPlaceOrder, currentVipModel.getId(), realPrice, buyNum, totalPrice, new ApiBase.ResponseMoldel<LookmeVipOrderModel>() {
            @Override
            public void onSuccess(LookmeVipOrderModel bean) {
                mDialog.closeDialog();
                keyForPlaceOrder = null;
                toPayActivity(bean, 1, kBiNumber, maxKBiNumber);
            }

            @Override
            public void onFailure(int resultCode, String resultMsg) {
                keyForPlaceOrder = null;
                mDialog.closeDialog();
                // Code 1010 shows the server message as a long toast and reloads the prices. Any
                // other failure shows the message in a dialog.
                if (resultCode == 1010) {
                    mToast.showMessage(resultMsg, Toast.LENGTH_LONG);
                    updateVipPrice();
                } else {
                    mDialog.showMsgDialog(null, resultMsg);
                }
            }
        });
    }

    /**
     * The server text may contain a literal backslash followed by n, which is turned into a real
     * line break. Null or empty text becomes "".
     */
    private void setPackageInfo(CameraVipTypeModel model) {
        String info = model.getPurchaseNeeds();
        if (TextUtils.isEmpty(info)) {
            info = "";
        } else if (info.contains("\\n")) {
            info = info.replace("\\n", "\n");
        }
        tv_package_info.setText(info);
    }
}
