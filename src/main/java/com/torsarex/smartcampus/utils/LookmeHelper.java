/*
 * Static helpers for Lookme video watch time and pricing. A stored watch-time record counts as
 * pending only for the user who made it (key2 equal to the current real user id). A record from
 * another user is sent to the server instead, and the saved record is removed only if that upload
 * succeeds. The charge rule and package list are cached in static fields on LookmeListActivity:
 * the first successful fetch fills them, and later calls answer from the cache at once.
 * getViewPagerItems inflates the carousel pages that LookmeDialog shows.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.repository.R;
import com.lorbera.user.UserPreferences;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.model.LookmeOrderModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeListActivity;

import java.util.ArrayList;
import java.util.List;

public class LookmeHelper {
    private static String TAG_ = "LookmeHelper";

    /**
     * 是否有 视屏监控停留时间
     *
     * @param data
     * @return true为有未保存时间
     */
    public static boolean hasVideoWatchTime(LookmeVideoPlayedModel data) {
        // Returns true only for a non-null record with a positive time that belongs to the current
        // user. Example: time 12 and matching key2 gives true; time 12 and a different key2 starts
        // an upload and gives false.
        if (data == null) {
            return false;
        }
        Integer time = data.getTime();
        if (time == null || time <= 0) {
            return false;
        }

        // 如果非同一个人登录
        String key2 = data.getKey2();// 登录用户ID
        // equals is called on the user id, so the current user info must carry a non-null real
        // user id; a null key2 simply fails to match and leads to an upload.
        String userId = UserPreferences.getUserInfo().getRealUserId();
        if (userId.equals(key2)) {
            return true;
        }
        // 保存到服务器
        uploadVideoWatchTimeToServer(data);
        // Returns at once without waiting for the upload to finish.
        return false;
    }

    /**
     * 检测视频监控停留时间
     */
    public static void checkVideoWatchTime() {
        // Unlike hasVideoWatchTime, this does not check the time value. A record from another user
        // is uploaded; the current user's record stays stored.
        LookmeVideoPlayedModel data = AppPreferences.getLiveTimeDataAsModel();
        if (data == null) {
            return;
        }

        // 如果非同一个人登录
        String key2 = data.getKey2();// 登录用户ID
        String userId = UserPreferences.getUserInfo().getRealUserId();
        if (userId.equals(key2)) {
            return;
        }
        // 保存到服务器
        uploadVideoWatchTimeToServer(data);
    }

    /**
     * 上传视频监控的时间至服务器保存
     */
    public static void uploadVideoWatchTimeToServer(final LookmeVideoPlayedModel model) {
        TLog.i(TAG_, "uploadVideoWatchTimeToServer....");


        if (model == null)
            return;

        // Sends every field of the record; the order model returned is not used beyond confirming
        // success.
        ApiLookme.getCameraPlatformOrder(model.getId(), model.getKeyUUID(), model.getTime(),
                model.getSchoolId(), model.getStudentId(), model.getKey2(),
                new ApiBase.ResponseMoldel<LookmeOrderModel>() {

                    @Override
                    public void onSuccess(LookmeOrderModel result) {
                        // The record is cleared only on success; after a failure it stays in
                        // AppPreferences, where checkVideoWatchTime can find it and send it again.
                        AppPreferences.removeLiveTimeData();
                        TLog.i(TAG_, "uploadVideoWatchTimeToServer -- onSuccess");
                    }

                    @Override
                    public void onFailure(int errorNo, final String strMsg) {
                        CrashReportUtil.postCatchedException("uploadVideoWatchTimeToServer onFailure() errorMsg:" + strMsg);
                        TLog.i(TAG_, "uploadVideoWatchTimeToServer onFailure()," + "errorMsg:" + strMsg);

                    }
                });
    }

    /**
     * 获取Lookme扣费规则
     */
    public static void getChargeRule(Context context, final Callback callback) {
        // A cached rule means the callback runs synchronously, before this method returns;
        // otherwise it runs when the request finishes. A failure leaves the cache null, so the
        // next call fetches again.
        if (LookmeListActivity.chargeRule != null) {
            callback.onSuccess(LookmeListActivity.chargeRule);
        } else {
            ApiLookme.getChargeRule(context, new ApiBase.ResponseMoldel<LookmeChargeRule>() {

                @Override
                public void onSuccess(LookmeChargeRule result) {
                    LookmeListActivity.chargeRule = result;
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int errorNo, final String strMsg) {
                    callback.onFailure(errorNo, strMsg);
                }
            });
        }
    }

    /**
     * 获取Lookme套餐列表
     */
    public static void getVipTypeList(Context context, final Callback callback) {
        // 获取 所有 套餐（已缓存则直接返回）
        if (LookmeListActivity.listVipPrice != null) {
            // Any non-null list is served from the cache, including an empty one, so an empty
            // server answer is not fetched again.
            callback.onSuccess(LookmeListActivity.listVipPrice);
        } else {
            ApiVip.getCameraVipTypeList(context, new ApiBase.ResponseMoldel<List<CameraVipTypeModel>>() {
                @Override
                public void onSuccess(List<CameraVipTypeModel> listVipPrice) {
                    LookmeListActivity.listVipPrice = listVipPrice;
                    callback.onSuccess(listVipPrice);
                }

                @Override
                public void onFailure(int errorNo, final String strMsg) {
                    callback.onFailure(errorNo, strMsg);
                }
            });
        }
    }

    /**
     * 获取套餐ViewPager的各页View
     */
    public static List<View> getViewPagerItems(Context context, List<CameraVipTypeModel> listVipPrice, int layoutId) {
        // Inflates a separate View for every element, in order, including the repeated pad items
        // setViewPager adds, since one View cannot sit on two pages.
        List<View> list_ = new ArrayList<>();
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for (CameraVipTypeModel item : listVipPrice) {
            view = layoutInflater.inflate(layoutId, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            textView.setText(item.getNameInfo());

            TextView tvConcession = (TextView) view.findViewById(com.torsarex.smartcampus.parent.R.id.tv_concession);
            // A null or empty concession text hides that label, and any other value shows it.
            if (TextUtils.isEmpty(item.getConcessionCopy())) {
                tvConcession.setVisibility(View.GONE);
            } else {
                tvConcession.setVisibility(View.VISIBLE);
                tvConcession.setText(item.getConcessionCopy());
            }

            list_.add(view);
        }
        return list_;
    }
}
