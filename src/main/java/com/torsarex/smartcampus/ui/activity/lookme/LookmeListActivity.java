/*
 * Shows the current student's class video playback list and routes each tap through watch-time
 * upload, order-state checks and the charging rules before opening a video, a payment screen or a
 * package purchase screen. The server's grouped list is flattened into one list of mixed rows,
 * with an optional package banner at index 0 once package prices are known. Two static fields,
 * chargeRule and listVipPrice, are shared by the callbacks and dialogs, so most UI decisions
 * depend on whichever network reply has already filled them. Watch time stored locally from an
 * earlier playback is uploaded first; the order it returns decides whether a pay dialog appears.
 * Results from the player, payment and purchase screens come back through onActivityResult and
 * refresh the rule or the order state.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.NetworkUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.api.ApiVip;
import com.torsarex.smartcampus.model.CameraVipTypeModel;
import com.torsarex.smartcampus.model.CameraVipTypeModel2;
import com.torsarex.smartcampus.model.CameraVipUseModel;
import com.torsarex.smartcampus.model.LookmeChargeRule;
import com.torsarex.smartcampus.model.LookmeListModel230;
import com.torsarex.smartcampus.model.LookmeOrderModel;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;
import com.torsarex.smartcampus.parent.R;
import com.torsarex.smartcampus.ui.activity.lookme.buy.BaseVipBuyActivity;
import com.torsarex.smartcampus.ui.activity.lookme.detail.BaseLookmeDetailActivity;
import com.torsarex.smartcampus.ui.adapter.LookmeChagesAdapter;
import com.torsarex.smartcampus.ui.adapter.LookmeListAdapter;
import com.torsarex.smartcampus.utils.LookmeDialog;
import com.torsarex.smartcampus.utils.LookmeHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频回看列表
 */
public class LookmeListActivity extends BaseActivity {
    private String TAG = "LookmeListActivity_";

    /**
     * Empty-state view; it is shown and the list hidden whenever the loaded video list flattens to
     * no rows.
     */
    protected RelativeLayout rl_pickup_empty;
    private RecyclerView mRecyclerview;
    private ImageView iv_more_popup;
    private TextView tv_top_hint;

    /**
     * Cached result of the VIP usage request; cleared after a package purchase so the next bind
     * fetches it again.
     */
    private CameraVipUseModel userVipInfo;

    private LookmeListAdapter mAdapter;
    /**
     * Rows fed to the adapter: item type 0 is the package banner (only ever at index 0), 1 a group
     * title, 2 a video. Click and event handlers index into this list by adapter position, so it
     * must stay in step with the adapter.
     */
    private List<LookmeVideoModel> listCamaraVideo = new ArrayList<>();
    private UserModel userModel;

    /**
     * Static, so it outlives this activity instance; most methods here read it directly and expect
     * it to be non-null by the time they run.
     */
    public static LookmeChargeRule chargeRule; //收费规则
    /**
     * Also static; a later instance of this screen starts with whatever package list an earlier
     * one loaded, which is why handlePrimaryAccount only fetches when it is null or empty.
     */
    public static List<CameraVipTypeModel> listVipPrice; //所有可用会员套餐

    private static int type = 1;

    /**
     * Request code for the package purchase screen; onActivityResult matches it to refresh the
     * charging rule after a purchase.
     */
    private final int REQUEST_CODE_BUY_VIP = 201;//购买套餐

    /**
     * Views must exist before initChargeRule and getCamaraVideoList start, because their callbacks
     * change visibility and text of those views. The pending-order check runs only when there is
     * no saved state, so it is not repeated when the activity is recreated.
     */
    @Override
    protected void initViewsAndEvents() {
        if (savedInstanceState == null) {
            checkHasVideoOrder();
        }

        userModel = UserPreferences.getUserInfo();
        initView();
        initEvent();
        initChargeRule();
        getCamaraVideoList();
    }

    private void initView() {
        initTitleBar(R.string.lookme, true);
        // The back button depends on the loaded rule: with if_invalid equal to 0 it posts an event
        // with code -2 instead of finishing here; otherwise it asks first through showFinPop. With
        // no rule yet, it only shows a toast and does nothing else.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chargeRule != null) {
                    if (chargeRule.getIf_invalid() == 0) {
                        EventBus.getDefault().post(new EventCenter(-2));
                    } else {
                        showFinPop(mContext);
                    }
                }else {
                    Toast.makeText(mContext,"获取信息失败",Toast.LENGTH_LONG).show();
                }
            }
        });

        tv_top_hint = (TextView) $(R.id.tv_top_hint);
        iv_more_popup = (ImageView) $(R.id.iv_more_popup);
        rl_pickup_empty = (RelativeLayout) $(R.id.rl_pickup_empty);
        mRecyclerview = (RecyclerView) $(com.lorbera.pdf.R.id.recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(manager);
        // One 15 dp spacing value, converted to pixels once, drives every row's offsets in
        // SpacesItemDecoration.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15)));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerview.getItemAnimator();
        // Change animations are turned off so notifyItemChanged on a single row (thumbnail or
        // banner update) redraws in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
    }

    private void initEvent() {
        iv_more_popup.setOnClickListener(new View.OnClickListener() {//更多弹窗
            @Override
            public void onClick(View view) {
                showPopwindow(mContext, iv_more_popup);
            }
        });
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        int eventCode = eventCenter.getEventCode();
        switch (eventCode) {
            // Event 1001 carries a video model whose cover URL changed; the data may be null, in
            // which case nothing is updated.
            case 1001://缩略图变化
                LookmeVideoModel model = (LookmeVideoModel) eventCenter.getData();
                if (model != null) {
                    notifyVideoThumbnailChanged(model);
                }
                break;
            // Package prices changed: rebuild the banner row from listVipPrice. Primary accounts
            // have no banner, and with no prices there is nothing to build. Only a row of type 0
            // at index 0 is replaced, so a list that never got a banner is left as it is.
            case -116://套餐价格调整通知
                TLog.i(TAG_LOG,"EVENTCODE_LOOK_ME_PACKAGE_PRICE_CHANGED");
                if (chargeRule == null || chargeRule.isPrimaryAccount()) {
                    return;
                }
                if (listVipPrice == null || listVipPrice.size() == 0) {
                    return;
                }
                if (listCamaraVideo.size() == 0) return;
                if (listCamaraVideo.get(0).get_itemType() != 0) return;
                // Remove then insert at index 0 keeps the list size unchanged, so
                // notifyItemChanged(0) is enough for the adapter.
                listCamaraVideo.remove(0);
                listCamaraVideo.add(0, getVideoTop());
                if (mAdapter != null) mAdapter.notifyItemChanged(0);
                break;
        }
    }

    /**
     * 缩略图变化通知
     *
     * @param model （有变化的缩略图url数据model）
     */
    private void notifyVideoThumbnailChanged(LookmeVideoModel model) {
        TLog.i(TAG_LOG, "notifyVideoThumbnailChanged ... ");

        // 更新适配器里面列表的数据，notify
        for (int i = 0; i < listCamaraVideo.size(); i++) {
            LookmeVideoModel lookmeVideo = listCamaraVideo.get(i);
            String id = lookmeVideo.getId();
            if (id != null && id.equals(model.getId())) {
                lookmeVideo.setLiveCover(model.getLiveCover());
                // Assumes the adapter exists; rows only reach listCamaraVideo in the same callback
                // that calls setAdapter.
                mAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    /**
     * 获取用户vip信息
     */
    private void getUserVipInfo() {
        // Failures are ignored, so the hint simply stays as it was when the VIP info cannot be
        // loaded.
        ApiVip.getCameraVipUser(mContext, new ApiBase.ResponseMoldel<CameraVipUseModel>() {
            @Override
            public void onSuccess(CameraVipUseModel cameraVipUseModel) {
                userVipInfo = cameraVipUseModel;
                setLeaveOverHint(userVipInfo);
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    /**
     * 获取到套餐信息和用户使用信息后再绑定界面元素
     */
    private void bindViewByUserVipInfo(){
        // Three cases decide the top hint: VIP users get a remaining-days hint (fetched if not
        // cached); pay-per-view users get none; others get none once their free trial is used
        // (if_try_see == 1), or a free-trial-minutes hint otherwise. Reads the static rule, which
        // must be loaded first.
        if (chargeRule.isVip()) {
            if (userVipInfo != null) {
                setLeaveOverHint(userVipInfo);
            } else {
                getUserVipInfo();
            }
        } else if (chargeRule.canLookOnceByOnce()) {
            tv_top_hint.setVisibility(View.GONE);
        } else {
            Integer if_try_see = chargeRule.getIf_try_see();
            if (if_try_see != null && if_try_see == 1) {
                tv_top_hint.setVisibility(View.GONE);
            } else {
                tv_top_hint.setVisibility(View.VISIBLE);
                tv_top_hint.setText("您可以免费试看" + chargeRule.getTry_look_minute() + "分钟");
            }
        }
    }

    /**
     * 设置剩余天数提示
     *
     * @param userVipInfo
     */
    private void setLeaveOverHint(CameraVipUseModel userVipInfo) {
        // Null or non-positive days leave the hint untouched. For example 2.5 days shows the
        // expiring warning, while 3 or more days hides it.
        Double days = userVipInfo.getDays();
        if (days == null || days <= 0) return;
        if (days < 3) {
            tv_top_hint.setVisibility(View.VISIBLE);
            // The day count shown is formatted by VipUserActivity.getRemainingDaysStr, not printed
            // raw.
            String str = "您的套餐仅剩" + VipUserActivity.getRemainingDaysStr(userVipInfo.getDays()) + "天就要过期喽！";
            tv_top_hint.setText(str);
        } else {
            tv_top_hint.setVisibility(View.GONE);
        }
    }



    /**
     * 获取可以购买套餐
     */
    private void getCameraVipTypeList() {
        // Errors are ignored; the banner and the first-time charges dialog then just never appear.
        ApiVip.getCameraVipTypeList(mContext, new ApiBase.ResponseMoldel<List<CameraVipTypeModel>>() {
            @Override
            public void onSuccess(List<CameraVipTypeModel> modelList) {
                listVipPrice = modelList;
                setVipData();
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    /**
     * 设置套餐数据
     */
    private void setVipData() {
        // The banner and the charges dialog both need at least one package, so an empty or null
        // reply stops here.
        if (listVipPrice == null || listVipPrice.size() == 0) {
            return;
        }
        LookmeVideoModel videoTop = getVideoTop();

        // Whichever finishes last adds the banner: if the video list arrived first it is non-empty
        // here and the banner is inserted now; if prices arrived first the list is still empty,
        // and getCamaraVideoList inserts the banner itself when its data lands.
        if (listCamaraVideo.size() > 0) {
            listCamaraVideo.add(0, videoTop);
            setAdapter();
        }

        // 是否需要首次展示弹框
        if (chargeRule.canLookOnceByOnce() && !AppPreferences.isLookmeChargesShowed(userModel.getUserId())) {
            showDialogLookmeCharges();
        }
    }

    /**
     * 获取recycelview 顶部条目数据
     * @return
     */
    private LookmeVideoModel getVideoTop() {
        // Builds the banner row from listVipPrice, which must be non-null; every caller checks
        // this first. Each package becomes one CameraVipTypeModel2 carrying id, name text and
        // concession text, in the same order as the price list.
        List<CameraVipTypeModel2> list = new ArrayList<>();
        for (int i = 0; i < listVipPrice.size(); i++) {
            CameraVipTypeModel typeModel =listVipPrice.get(i);
            CameraVipTypeModel2 model2 = new CameraVipTypeModel2();
            model2.setId(typeModel.getId());
            model2.setName(typeModel.getNameInfo());
            model2.setConcessionCopy(typeModel.getConcessionCopy());
            list.add(model2);
        }

        LookmeVideoModel lookmeVideo = new LookmeVideoModel();
        lookmeVideo.set_itemType(0);
        lookmeVideo.set_vipDescList(list);
        return lookmeVideo;
    }

    /**
     * 初始化视频点播收费规则
     */
    private void initChargeRule() {
        TLog.i(TAG, "initChargeRule()");

        // The success callback reads the static chargeRule field rather than the obj argument, so
        // the field must already hold the new rule when onSuccess runs.
        LookmeHelper.getChargeRule(mContext, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                handlePrimaryAccount(chargeRule);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mDialog.showMsgDialog(null, strMsg);
            }
        });
    }

    /**
     * 处理主帐号的界面特殊逻辑
     * @param chargeRule
     */
    private void handlePrimaryAccount(LookmeChargeRule chargeRule) {
        // Primary accounts see no more-menu and no hint, and skip the price fetch and hint binding
        // entirely.
        if (chargeRule.isPrimaryAccount()) {//主帐号的特殊处理
            iv_more_popup.setVisibility(View.GONE);
            tv_top_hint.setVisibility(View.GONE);
            return;
        }
        iv_more_popup.setVisibility(View.VISIBLE);
        // Prices may still be missing even though the rule is loaded; fetching them leads into
        // setVipData, which adds the banner and may show the charges dialog.
        if (listVipPrice == null || listVipPrice.size() == 0) {//走到这里 listVipPrice=null情况存在；chargeRule已经获取到
            getCameraVipTypeList();//再促成走入setVipData()逻辑
        }
        bindViewByUserVipInfo();
    }

    /**
     * 获取班级视频列表
     */
    private void getCamaraVideoList() {
        // Without a current student the list cannot be requested; the problem is reported and the
        // framework's token-out handler is called instead.
        StudentModel currentStudent = UserPreferences.getCurrentStudent();
        if (currentStudent == null) {
            CrashReportUtil.postCatchedException("(LookmeListActivity)currentStudent is null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }
        mDialog.showLoadingDialog();
        //加载回放列表230版本
        ApiLookme.getCameraPlatformList230(mContext, currentStudent.getClazzId(), new ApiBase.ResponseMoldel<List<LookmeListModel230>>() {
            @Override
            public void onSuccess(List<LookmeListModel230> lookmeList) {
                mDialog.closeDialog();
                // An empty reply shows the empty view and returns before clearing listCamaraVideo,
                // so earlier rows stay in the list.
                if (ArrayUtil.isEmpty(lookmeList)) {
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                    return;
                }
                listCamaraVideo.clear();
                // Flattens groups into rows: each group with videos adds one title row (type 1)
                // followed by its videos (type 2), and empty groups are skipped. For groups A with
                // 2 videos, B with none and C with 1, the result is title A, two videos, title C,
                // one video: five rows.
                for (LookmeListModel230 baseModel : lookmeList) {
                    List<LookmeVideoModel> subjectList = baseModel.getClassCameraPlatfromList();
                    if (ArrayUtil.isEmpty(subjectList)) continue;

                    String labName = baseModel.getTitle();

                    LookmeVideoModel lookmeVideoTitle = new LookmeVideoModel();
                    lookmeVideoTitle.set_titleName(labName);
                    lookmeVideoTitle.set_itemType(1);
                    listCamaraVideo.add(lookmeVideoTitle);

                    for (LookmeVideoModel model: subjectList) {
                        model.set_itemType(2);
                    }
                    listCamaraVideo.addAll(subjectList);
                }

                // All groups can be empty even when the reply itself is not, so the empty check is
                // repeated on the flattened rows.
                if (ArrayUtil.isEmpty(listCamaraVideo)) {
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                    return;
                } else {
                    rl_pickup_empty.setVisibility(View.GONE);
                    mRecyclerview.setVisibility(View.VISIBLE);

                }
                // If prices are already known the banner goes in here; otherwise setVipData adds
                // it later. With the example above the list becomes six rows.
                if (listVipPrice != null && listVipPrice.size() > 0){
                    LookmeVideoModel topModel = getVideoTop();
                    listCamaraVideo.add(0, topModel);
                }

                setAdapter();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    /**
     * 遍历观看时长
     */
    private void checkHasVideoOrder() {
        // Runs once on a fresh launch. With no stored watch time, the order check runs without a
        // video, so only an unpaid order (state 1) leads to any UI. With stored time, it is
        // uploaded first and state 1 shows the last-watch dialog.
        LookmeVideoPlayedModel liveTimeModel = AppPreferences.getLiveTimeDataAsModel();

        if (!LookmeHelper.hasVideoWatchTime(liveTimeModel)) {
            checkHasVideoOrderByToken(null, false);
        } else {
            uploadVideoWatchTimeToServer(liveTimeModel, false, new OnOrderSuccessListener() {
                @Override
                public void onSuccess(LookmeOrderModel model) {
                    if (model.getState() == 1) {
                        //检查会员价格数据是否存在
                        checkVipTypAndShowLastWatchDialog(model);
                    }
                }
            });
        }
    }

    /**
     * 检测视频点播订单状态
     */
    private void checkHasVideoOrderByToken(final LookmeVideoModel mVideo, final boolean showLoading) {
        // mVideo is null for the launch-time check and set for a tap on a video; showLoading is
        // true only for the tap, which is the only case that shows and closes the loading dialog.
        if (showLoading) {
            mDialog.showLoadingDialog();
        }

        ApiLookme.checkCameraPlatformOrder(mContext, new ApiBase.ResponseMoldel<LookmeOrderModel>() {
            @Override
            public void onSuccess(LookmeOrderModel model) {
                if (showLoading) {
                    mDialog.closeDialog();
                }

                int state = model.getState();
                // State 1 means an outstanding order, which shows the pay dialog; any other state
                // lets the tap proceed to playback, provided a video was given.
                if (state == 1) {
                    //检查会员价格数据是否存在
                    checkVipTypAndShowLastWatchDialog(model);
                } else {
                    if (mVideo != null) {
                        // The rule is fetched again before opening a video, so the decision uses
                        // the newest rule rather than the one loaded on launch.
                        LookmeHelper.getChargeRule(mContext, new Callback() {
                            @Override
                            public void onSuccess(Object obj) {
                                // VIP, primary and pay-per-view users open the video without a
                                // trial limit. Others are stopped by the trial-over dialog once
                                // if_try_see is 1, or open the video limited to try_look_minute
                                // minutes.
                                if (chargeRule.isVip() || chargeRule.isPrimaryAccount() || chargeRule.canLookOnceByOnce()) {
                                    BaseLookmeDetailActivity.startActivityForResult(LookmeListActivity.this, mVideo, chargeRule.canLookOnceByOnce(),userVipInfo);
                                } else {
                                    Integer if_try_see = chargeRule.getIf_try_see();
                                    if (if_try_see != null && if_try_see == 1) {
                                        showDialogFreeOver();
                                    } else {
                                        BaseLookmeDetailActivity.startActivityForResult(LookmeListActivity.this,mVideo,chargeRule.canLookOnceByOnce(),
                                                chargeRule.getTry_look_minute(),userVipInfo);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                CrashReportUtil.postCatchedException("获取付费规则失败 code:"+errorNo+",errorMsg:"+strMsg);
                                mDialog.showMsgDialog(null, strMsg);
                            }
                        });

                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (showLoading) {
                    mDialog.closeDialog();
                }
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    //上传观看时长
    private void uploadVideoWatchTimeToServer(LookmeVideoPlayedModel model, boolean showLoading, final OnOrderSuccessListener onOrderSuccessListener) {
        // Upload of locally stored watch time, used both at launch (showLoading false) and for
        // taps or returns from playback (true). With no current student it returns without calling
        // the listener.
        if (showLoading) {
            mDialog.showLoadingDialog();
        }
        StudentModel currentStudent = UserPreferences.getCurrentStudent();
        if (currentStudent == null) {
            if (showLoading) {
                mDialog.closeDialog();
            }
            return;
        }
        String userId = UserPreferences.getUserInfo().getRealUserId();

        // Sends the stored record's id, key and time together with the student's school id,
        // student id and the account's real user id.
        ApiLookme.getCameraPlatformOrder(mContext,
                                         model.getId(),
                                         model.getKeyUUID(),
                                         model.getTime(),
                                         currentStudent.getSchoolId(),//当前学生所属的学校id
                                         currentStudent.getStudentId(),
                                         userId,//当前账号userId
                                         new ApiBase.ResponseMoldel<LookmeOrderModel>() {
            @Override
            public void onSuccess(LookmeOrderModel model) {
                if (showLoading) {
                    mDialog.closeDialog();
                }
                // Stored watch time is removed only after a successful upload, so a failed upload
                // keeps it and the next check sends it again.
                AppPreferences.removeLiveTimeData();

                if (onOrderSuccessListener != null) {
                    onOrderSuccessListener.onSuccess(model);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Background uploads (showLoading false) fail silently; only foreground ones
                // report the error.
                if (showLoading) {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, errorMsg);
                }
            }
        });
    }

    /**
     * 检查套餐类型是否存在，然后显示弹窗
     * @param orderModel
     */
    private void checkVipTypAndShowLastWatchDialog(final LookmeOrderModel orderModel) {
        // The dialog is shown whatever happens to the price request; on failure it is built with
        // listVipPrice still null.
        if (listVipPrice != null) {
            showDialogLastWatch(orderModel);
        } else {//试图获取套餐类型
            ApiVip.getCameraVipTypeList(mContext, new ApiBase.ResponseMoldel<List<CameraVipTypeModel>>() {
                @Override
                public void onSuccess(List<CameraVipTypeModel> modelList) {
                    listVipPrice = modelList;
                    showDialogLastWatch(orderModel);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    showDialogLastWatch(orderModel);
                }
            });
        }
    }

    /**
     * 观看结束弹窗
     * @param model 订单数据
     */
    private void showDialogLastWatch(LookmeOrderModel model) {
        // This runs from network callbacks that can return after the activity is gone; showing a
        // dialog then would need a window that no longer exists, so it is reported and skipped.
        if (isDestroyed() || isFinishing()) {
            CrashReportUtil.postCatchedException("LookmeListActivity已销毁");
            return;
        }
        // Paying an order goes to the payment screen with request code 100, and buying a package
        // goes to the purchase screen with REQUEST_CODE_BUY_VIP.
        LookmeDialog lookmeDialog = new LookmeDialog(this,model, chargeRule, listVipPrice);
        lookmeDialog.setOnPayClickListener(new LookmeDialog.OnPayClickListener() {
            @Override
            public void onClick(LookmeOrderModel model) {
                toPayActivity(model);
            }
        });
        lookmeDialog.setOnBuyDiscountPackageClickListener(new LookmeDialog.OnBuyDiscountPackageClickListener() {
            @Override
            public void onClick() {
                BaseVipBuyActivity.startActivityForResult(LookmeListActivity.this, REQUEST_CODE_BUY_VIP);
            }
        });
        lookmeDialog.showLastWatch();
    }

    /**
     * 当前观看弹窗
     * @param model 订单数据
     */
    private void showDialogCurrentWatch(LookmeOrderModel model) {
        // Same wiring as showDialogLastWatch, but opened after a playback just ended (request 101)
        // and shown with showCurrentWatch.
        LookmeDialog lookmeDialog = new LookmeDialog(this,model, chargeRule, listVipPrice);
        lookmeDialog.setOnPayClickListener(new LookmeDialog.OnPayClickListener() {
            @Override
            public void onClick(LookmeOrderModel model) {
                toPayActivity(model);
            }
        });
        lookmeDialog.setOnBuyDiscountPackageClickListener(new LookmeDialog.OnBuyDiscountPackageClickListener() {
            @Override
            public void onClick() {
                BaseVipBuyActivity.startActivityForResult(LookmeListActivity.this, REQUEST_CODE_BUY_VIP);
            }
        });
        lookmeDialog.showCurrentWatch();
    }

    /**
     * 显示试看结束
     * */
    private void showDialogFreeOver() {
        // The callback checks the static listVipPrice instead of obj, so the price list must
        // already be filled when it succeeds; if it is null, the problem is reported and no dialog
        // appears.
        LookmeHelper.getVipTypeList(mContext, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                if (listVipPrice == null) {//获取套餐信息出错
                    CrashReportUtil.postCatchedException("获取套餐信息失败");
                    return;
                }
                // No order is passed here; this dialog only offers packages, and the tapped
                // position is forwarded to the purchase screen.
                LookmeDialog lookmeDialog = new LookmeDialog(LookmeListActivity.this,null, chargeRule, listVipPrice);
                lookmeDialog.setOnBuyDiscountPackageClickListener2(new LookmeDialog.OnBuyDiscountPackageClickListener2() {
                    @Override
                    public void onClick(int position) {
                        BaseVipBuyActivity.startActivityForResult(LookmeListActivity.this,position, REQUEST_CODE_BUY_VIP);
                    }
                });
                lookmeDialog.showFreeOver();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mDialog.showMsgDialog(null, strMsg);
                CrashReportUtil.postCatchedException("获取套餐信息失 errorMsg："+strMsg);
            }
        });
    }

    /**
     * 同步课堂直播扣费规则说明框
     */
    private void showDialogLookmeCharges() {
        // Needs a non-empty price list because the dialog lists the packages; when there is none,
        // the shown flag is left unset, so it can be tried again.
        if (isDestroyed()) return;
        if (listVipPrice == null || listVipPrice.size() == 0) return;

        // Marked as shown before the dialog is built, so closing or cancelling it still counts as
        // shown for this user.
        AppPreferences.setLookmeChargesShowed(userModel.getUserId(), true);

        final AlertDialog mFollowDialog = new AlertDialog.Builder(mContext).create();
        mFollowDialog.show();
        mFollowDialog.setCanceledOnTouchOutside(false);
        Window window = mFollowDialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_chages);//实现dialog细节见 dialog_lookme_chages.xml
        window.setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView rvList = (RecyclerView) window.findViewById(com.lorbera.pdf.R.id.recyclerview);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        LookmeChagesAdapter mAdapter = new LookmeChagesAdapter(mContext, listVipPrice);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LookmeChagesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tapped package passes its list position to the purchase screen; the buy button
                // below opens it without one.
                BaseVipBuyActivity.startActivityForResult(LookmeListActivity.this,position, REQUEST_CODE_BUY_VIP);
                mFollowDialog.cancel();
            }
        });

        Button btn_buy = (Button) window.findViewById(R.id.btn_dialog_buy);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFollowDialog.cancel();
                BaseVipBuyActivity.startActivityForResult(LookmeListActivity.this, REQUEST_CODE_BUY_VIP);
            }
        });
        ImageView iv_close = (ImageView) window.findViewById(com.lorbera.news.R.id.iv_dialog_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFollowDialog.cancel();
            }
        });
    }


    /**
     * 启动支付页面
     */
    private void toPayActivity(LookmeOrderModel cameraPlatformOrder) {
        // Request code 100 matches the payment branch of onActivityResult, which clears stored
        // watch time after a paid order.
        String attachData = "同步课堂直播";
        String orderName = "同步课堂直播";
        String orderNumber = cameraPlatformOrder.getOrderNum();
        double amountNumber = cameraPlatformOrder.getPrice();
        PayModeActivity.actionStart(LookmeListActivity.this, 100, attachData, orderName, orderNumber, amountNumber, false);
    }

    /**
     * 刷新适配器
     */
    private void setAdapter() {
        // The first call creates the adapter and its click handling; later calls only hand over
        // the same list and redraw every row.
        if (mAdapter != null) {
            mAdapter.setList(listCamaraVideo);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new LookmeListAdapter(mContext);
            mAdapter.setList(listCamaraVideo);
            mRecyclerview.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new LookmeListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    LookmeVideoModel lookmeVideo = listCamaraVideo.get(position);
                    // The banner row opens package purchase; any other row goes through the
                    // watch-time and order checks before playback.
                    if (lookmeVideo.get_itemType() == 0) {
                        BaseVipBuyActivity.startActivityForResult(LookmeListActivity.this, REQUEST_CODE_BUY_VIP);
                    } else {
                        handleVideoItemClick(lookmeVideo);
                    }
                }
            });
        }

    }

    /**
     * Tap path for a video: with no stored watch time, only the order state is checked; otherwise
     * the stored time is uploaded first. State 0 then opens the video without a trial limit, and
     * any other state shows the last-watch dialog.
     */
    private void handleVideoItemClick(final LookmeVideoModel mVideo) {
        LookmeVideoPlayedModel liveTimeModel = AppPreferences.getLiveTimeDataAsModel();
        if (!LookmeHelper.hasVideoWatchTime(liveTimeModel)) {
            checkHasVideoOrderByToken(mVideo, true);//检测视频点播订单状态
            return;
        }

        uploadVideoWatchTimeToServer(liveTimeModel, true, new OnOrderSuccessListener() {
            @Override
            public void onSuccess(LookmeOrderModel model) {
                if (model.getState() == 0) {
                    //收费规则
                    LookmeHelper.getChargeRule(mContext, new Callback() {
                        @Override
                        public void onSuccess(Object obj) {
                            BaseLookmeDetailActivity.startActivityForResult(LookmeListActivity.this, mVideo, chargeRule.canLookOnceByOnce(),userVipInfo);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            mDialog.showMsgDialog(null, strMsg);
                        }
                    });
                } else {
                    //检查会员价格数据是否存在
                    checkVipTypAndShowLastWatchDialog(model);
                }
            }
        });
    }

    /**
     * 更多弹窗
     *
     * @param mContext
     * @param imageViewpopUp
     */
    public static void showPopwindow(Context mContext, View imageViewpopUp) {
        // Static and given its own context, so the more-menu can be built from any context.
        View contentView = View.inflate(mContext, R.layout.popup_lookme, null);//取渲染器
        // Focusable with a transparent background, so the popup takes touches and can be dismissed
        // by the usual back and outside-touch handling.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//新建窗口
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//设置窗口背景为透明
        // Shifted up by 5 dp so the menu sits slightly over its anchor icon.
        popupWindow.showAsDropDown(imageViewpopUp, 0, -(DensityUtil.dip2px(mContext, 5)));

        TextView textView = (TextView) contentView.findViewById(R.id.tv_popup_my_package);
        TextView textView2 = (TextView) contentView.findViewById(R.id.tv_popup_payment_rules);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Intent intent = new Intent(mContext, VipUserActivity.class);
                mContext.startActivity(intent);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Intent intent = new Intent(mContext, LookmePaymentRulesActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Leave-confirmation dialog shown by the back button when if_invalid is not 0; finishing posts
     * the same code -2 event as the direct path.
     */
    public void showFinPop(Context mContext) {
        View view = View.inflate(mContext, R.layout.pop_finish_layout, null);
        final AlertDialog builder = new AlertDialog.Builder(mContext).setView(view).create();
        builder.show();
        builder.setCanceledOnTouchOutside(false);
        builder.getWindow().setBackgroundDrawable(null);
        TextView tv_finish = (TextView) view.findViewById(com.lorbera.news.R.id.tv_finish);
        TextView tv_continue = (TextView) view.findViewById(com.lorbera.repository.R.id.tv_continue);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
                EventBus.getDefault().post(new EventCenter(-2));
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue opens the purchase screen only if packages are loaded; the dialog
                // closes either way.
                if (listVipPrice != null && listVipPrice.size()>0) {
                    BaseVipBuyActivity.startActivityForResult(LookmeListActivity.this, REQUEST_CODE_BUY_VIP);
                }
                builder.cancel();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped entirely, including any message or purchase
        // request the player put in the intent.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 100://支付完成后的逻辑
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                AppPreferences.removeLiveTimeData();
                TLog.i(TAG_LOG,"onActivityResult --- 支付成功");
                break;
            case 101://点播视频播放完成回调

                //这里添加一个网络的判断
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    // Without a network the uploaded watch time would fail, so it returns before
                    // reading the result; the message toast and purchase redirect below are
                    // skipped as well.
                    mDialog.showMsgDialog(null, getResources().getString(com.lorbera.pdf.R.string.net_error));
                    return;
                } else {
                    if (data != null) {
                        LookmeVideoPlayedModel model = (LookmeVideoPlayedModel) data.getSerializableExtra("lookmeVideoPlayedModel");
                        if (model != null) {
                            // Watch time from the finished playback is uploaded at once; any state
                            // other than 0 means money is owed and shows the current-watch dialog.
                            uploadVideoWatchTimeToServer(model, true, new OnOrderSuccessListener() {
                                @Override
                                public void onSuccess(LookmeOrderModel model) {
                                    if (model.getState() != 0) {
                                        showDialogCurrentWatch(model);
                                    }
                                }
                            });
                        }

                        String msg = data.getStringExtra("message");
                        if(!TextUtils.isEmpty(msg)){
                            Toast.makeText(mContext,msg, Toast.LENGTH_LONG).show();
                        }

                        // The player can ask for the purchase screen to open next by setting this
                        // flag.
                        boolean toVipBuyActivity = data.getBooleanExtra("to_vip_buy_activity", false);
                        if (toVipBuyActivity){
                            BaseVipBuyActivity.startActivityForResult(this, REQUEST_CODE_BUY_VIP);
                        }
                    }
                }

                break;
            case 102:
                // The rule is cleared first, so code that reads chargeRule before the new rule
                // arrives sees null (the back button then only shows a toast). The callback reads
                // the rule from obj, and once the free trial is used the hint is hidden and the
                // trial-over dialog is shown.
                chargeRule = null;
                LookmeHelper.getChargeRule(mContext, new Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        chargeRule = (LookmeChargeRule)obj;
                        Integer if_try_see = chargeRule.getIf_try_see();
                        if (if_try_see != null && if_try_see == 1) {
                            tv_top_hint.setVisibility(View.GONE);
                            showDialogFreeOver();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        mDialog.showMsgDialog(null, strMsg);
                    }
                });
                break;
            case REQUEST_CODE_BUY_VIP://购买会员套餐后的回调
                LookmeHelper.getChargeRule(mContext, new Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // After a purchase the rule is marked valid (if_invalid 0) so back no
                        // longer asks for confirmation, and the cached VIP info is cleared so
                        // bindViewByUserVipInfo fetches fresh remaining days.
                        chargeRule.setIf_invalid(0);
                        userVipInfo = null;
                        bindViewByUserVipInfo();
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        mDialog.showMsgDialog(null, strMsg);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is asked to drop its pending handler messages, so queued work does not touch
        // this screen after it is destroyed.
        if (mAdapter != null) {
            mAdapter.removeHandlerMessages();
        }
        // The shared temp cache folder is deleted when this screen closes, so anything written
        // there during the visit does not remain on disk.
        File fileLookme = new File(BaseAppConstants.getTempCachePath());
        // 清除缓存数据
        FileUtils.delete(fileLookme);
    }

    /**
     * Spacing from one value: every row gets it below, the first row also above, with full left
     * and half right; other rows get full left and right. With space at 45 px the first row's
     * right inset is 22 px, since the halving is integer division.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
        }
    }

    /**
     * 订单获取成功回调
     */
    interface OnOrderSuccessListener{
        /**
         * Called only after a successful upload, never on failure or when there is no current
         * student.
         */
        void onSuccess(LookmeOrderModel model);
    }
}
