/*
 * Shows and edits the signed-in parent's profile: head image, account, work unit, home address,
 * introduction and three visibility settings. On creation it attaches click handlers, fetches the
 * profile into userDetail and renders it, and fetches visibility type 1. Every onResume refetches
 * types 2 and 3. A new head image goes through camera or gallery selection behind a permission
 * prompt, then rotation if needed, cropping, upload to OSS and a profile update, with
 * onActivityResult moving each step forward by request code. Any successful change sets
 * userInfoChanged, so leaving the screen reports RESULT_OK to the caller.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFamilySchool;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.UserDetailModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserWhiteModel;
import com.lorbera.user.ui.widget.PhotosGetPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长端个人信息
 */
public class UserDetailActivity extends BaseActivity {
    String TAG = "UserDetailActivity_";
    LinearLayout ll_user_head;//头像
    ImageView iv_user_head;
    LinearLayout ll_user_phone;//电话
    TextView tv_user_phone;
    RelativeLayout ll_user_company; //单位
    TextView tv_user_company;
    RelativeLayout ll_user_address;//家庭住址
    TextView tv_user_detail_address;

    LinearLayout ll_user_visible;//白名单
    ImageView iv_user_visible;
    LinearLayout ll_user_introduce; //个人介绍
    TextView tv_user_introduce;
    TextView tv_user_company_state;
    TextView tv_user_address_state;

    /**
     * Profile last loaded or saved. It is null until loadData succeeds and is replaced as a whole
     * on a successful update or on a REQUEST_CODE_INTRODUCE result, so each edit screen gets
     * whatever value it holds at click time.
     */
    private UserDetailModel userDetail;
    /**
     * Set after any successful edit this screen learns of; both the title-bar back button and
     * onBackPressed read it to return RESULT_OK.
     */
    private boolean userInfoChanged;
    /**
     * Request codes 100, 101 and 2000 must stay distinct from the literal 1112 and the crop code 1113 used in
     * onActivityResult.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;//从照片获得
    /**
     * Result code for the account screen; its result carries no data, and the new account is read
     * back from UserPreferences.
     */
    public final static int REQUEST_CODE_PHONE_MODIFY = 100;
    /**
     * On this code onActivityResult expects a whole UserDetailModel under USER_DETAIL and replaces
     * userDetail with it.
     */
    public final static int REQUEST_CODE_INTRODUCE = 101;
    /**
     * Intent extra key under which a serialized UserDetailModel is read back in onActivityResult.
     */
    public static final String USER_DETAIL = "user_detail";
    /**
     * Path of the photo returned by the camera flow, taken from the first entry of the selector
     * result.
     */
    private String camaraImagePath;//相机拍照地址
    /**
     * Output path returned by ImageSelectorUtil.crop; it is set when cropping starts and read
     * later, when the REQUEST_CODE_CROP result arrives, to display and upload the image.
     */
    private String imageAbsolutePath;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.user_info_edit, true);
        // Mirrors onBackPressed, so both ways out report RESULT_OK after an edit.
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfoChanged){
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        ll_user_head = $(R.id.ll_user_head);
        iv_user_head = $(R.id.iv_user_head);
        ll_user_phone = $(R.id.ll_user_phone);
        tv_user_phone = $(R.id.tv_user_phone);
        ll_user_company = $(R.id.ll_user_company);
        tv_user_company = $(R.id.tv_user_company);
        ll_user_address = $(R.id.ll_user_detail_address);
        tv_user_detail_address = $(R.id.tv_user_address);

        ll_user_visible = $(R.id.ll_user_visible);
        iv_user_visible = $(R.id.iv_user_visible);

        ll_user_introduce = $(R.id.ll_user_desc);
        tv_user_introduce = $(R.id.tv_user_desc);

        tv_user_company_state = $(R.id.tv_user_company_state);
        tv_user_address_state = $(R.id.tv_user_address_state);

        // Handlers are attached before loadData's reply arrives, so a row tapped early sees
        // userDetail as null.
        initEvent();
        loadData();
        //加载白名单状态
        loadStatus(1);

    }

    @Override
    protected void onResume() {
        // Types 2 and 3 are refetched on every resume, including the first one after creation and
        // each return from a child screen, so the company and address visibility labels follow
        // changes made elsewhere; type 1 is loaded only once, in initViewsAndEvents.
        super.onResume();

        loadStatus(2);
        loadStatus(3);

    }

    //加载状态
    private void loadStatus(final int type) {
        // type selects the setting fetched: 1 drives the visibility switch row, 2 the work-unit
        // label and 3 the address label. Only for type 1 is the row hidden until a reply arrives.
        if (type == 1) {//只加载白名单的时候隐藏
            ll_user_visible.setVisibility(View.GONE);
        }
        ApiFamilySchool.getUserWhite(mContext, type, new ApiBase.ResponseMoldel<UserWhiteModel>() {
            @Override
            public void onSuccess(UserWhiteModel model) {
                if (type == 1) {
                    ll_user_visible.setVisibility(View.VISIBLE);
                    // Stores the state as an Integer on the image, which changeStatus casts back;
                    // because the row stays hidden until this point, the tag is always set before
                    // the row can be tapped.
                    iv_user_visible.setTag(model.getState());//默认设置状态
                    changeStatusImage(model.getState());
                } else if (type == 2) {
                    // State 1 shows "public" and any other value "not public"; the address label
                    // below follows the same rule.
                    if (model.getState() == 1) {
                        tv_user_company_state.setText("公开");
                    } else {
                        tv_user_company_state.setText("不公开");
                    }
                } else if (type == 3) {
                    if (model.getState() == 1) {
                        tv_user_address_state.setText("公开");
                    } else {
                        tv_user_address_state.setText("不公开");
                    }
                }
            }

            // Failures are ignored: for type 1 the switch row stays hidden, and for 2 and 3 the
            // labels keep their previous text.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * State 1 selects the "on" drawable and every other value the "off" one, matching the labels
     * in loadStatus.
     */
    private void changeStatusImage(int status) {
        if (status == 1) {
            iv_user_visible.setImageResource(R.drawable.user_detail_visible_on);
        } else {
            iv_user_visible.setImageResource(R.drawable.user_detail_visible_off);
        }
    }

    private void loadData() {
        // The dialog is closed in all three outcomes below: success, null model and failure.
        mDialog.showLoadingDialog();
        ApiUser.getUserInfo(mContext, new ApiBase.ResponseMoldel<UserDetailModel>() {

            @Override
            public void onSuccess(UserDetailModel userDetail) {
                mDialog.closeDialog();
                // A null body on a success callback is treated like a server error, and the old
                // userDetail is kept.
                if(userDetail == null){
                    mToast.showMessage(R.string.net_service_error);
                    return;
                }

                UserDetailActivity.this.userDetail = userDetail;
                setUserData();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void setUserData() {
        // Null text fields are shown as empty strings; the image URL is passed as is, along with
        // 0, to the image loader.
        ImageLoaderHelper.displayImage(mContext, userDetail.getImage_url(), iv_user_head, 0);

        tv_user_phone.setText(userDetail.getUsername() == null ? "" : userDetail.getUsername());//家长账号
        tv_user_company.setText(userDetail.getWork_unit() == null ? "" : userDetail.getWork_unit());//单位
        tv_user_detail_address.setText(userDetail.getFamily_address() == null ? "" : userDetail.getFamily_address()); //家庭住址
        tv_user_introduce.setText((userDetail.getIntroduce() == null ? "" : userDetail.getIntroduce()));//个人介绍
    }

    /**
     * The work-unit, address and introduction screens receive the current userDetail and are
     * started through their own static helpers; the account screen is started with
     * REQUEST_CODE_PHONE_MODIFY.
     */
    private void initEvent() {
        //头像
        ll_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
        //账号
        ll_user_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetailPhoneModifyActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHONE_MODIFY);
            }
        });
        //公司
        ll_user_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailUnitActivity.startActivityForResult(UserDetailActivity.this, userDetail);
            }
        });
        //家庭住址
        ll_user_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailAddressActivity.startActivityForResult(UserDetailActivity.this, userDetail);
            }
        });
        //个人介绍
        ll_user_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailIntroduceActivity.startActivityForResult(UserDetailActivity.this, userDetail);
            }
        });

        //白名单设置
        ll_user_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });

    }

    /**
     * Toggles visibility setting 1 optimistically: the icon switches before the request and is
     * restored if it fails. Example: tag 1 gives toStatus 0 and the off icon appears at once; on
     * success the tag becomes 0, and on failure the on icon returns and the tag stays 1.
     */
    private void changeStatus() {
        // The row's tag "loading" marks a request in flight; a second tap in the meantime only
        // shows a wait message.
        if (ll_user_visible.getTag() != null && ll_user_visible.getTag().equals("loading")) {
            mToast.showMessage("正在修改中，请稍后");
            return;
        }
        // The committed state lives on the image's tag, apart from the row's loading marker, so it
        // changes only after the server confirms.
        int status = (int) iv_user_visible.getTag();

        final int toStatus;
        if (status == 1) {
            toStatus = 0;
        } else {
            toStatus = 1;
        }

        // Cleared in both callbacks below, so the switch is blocked only while this one request is
        // pending.
        ll_user_visible.setTag("loading");
        changeStatusImage(toStatus);
        ApiFamilySchool.updateUserWhite(mContext, 1, toStatus, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                ll_user_visible.setTag(null);
                iv_user_visible.setTag(toStatus);
            }

            @Override
            public void onFailure(int code, String msg) {
                // status still holds the value from before the tap, so this restores exactly the
                // icon that was shown then.
                changeStatusImage(status);
                ll_user_visible.setTag(null);
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Opens the camera-or-gallery popup anchored to the root view. Each choice first checks
     * permissions. If any are missing, it shows an explanation dialog and requests them only after
     * the user confirms, then opens the selector on a full grant.
     */
    private void showPopwindow() {

        PhotosGetPopup popup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The check needs CAMERA and external-storage write access; the request below asks
                // for CAMERA plus the whole storage group.
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("头像拍照说明", "当您使用拍照，需访问您的麦克风、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsRequest.with(activity)
                                            .permission(Manifest.permission.CAMERA).permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {
                                                @Override
                                                public void hasPermission(List<String> granted, boolean isAll) {
                                                    // Only a full grant opens the camera; a partial
                                                    // grant just shows a message, and the user must tap
                                                    // again.
                                                    if (isAll) {
                                                        // Camera-only mode with the literal request code
                                                        // 1112, which onActivityResult handles apart from
                                                        // the gallery code.
                                                        ImageSelector.builder()
                                                                .onlyTakePhoto(true)//仅拍照
                                                                .start(activity, 1112);
                                                    } else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override
                                                public void noPermission(List<String> denied, boolean quick) {
                                                    // When quick is true, the denial dialog offers a
                                                    // button that opens the permission settings for the
                                                    // denied list; otherwise only a failure toast is
                                                    // shown.
                                                    if (quick) {
                                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-学优宝家长端-权限中开启相机，储存空间权限，以正常使用学优宝家长端功能", "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                                            }
                                                        });
                                                    } else {
                                                        mToast.showMessage("获取权限失败");
                                                    }

                                                }
                                            });
                                }
                            });
                } else {
                    // Permissions are already held, so the camera opens directly with the same
                    // request code as the granted path.
                    ImageSelector.builder()
                            .onlyTakePhoto(true)//仅拍照
                            .start(activity, 1112);
                }
            }
        });
        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                //访问本地内容
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The gallery checks only storage write access and requests only the storage
                // group.
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsRequest.with(activity)
                                            .permission(Permission.Group.STORAGE)
                                            .request(new OnPermission() {
                                                @Override
                                                public void hasPermission(List<String> granted, boolean isAll) {
                                                    if (isAll) {
                                                        // Preloads the selector, then opens it for a single
                                                        // image with preview and no camera entry; the
                                                        // granted and already-held branches do the same.
                                                        ImageSelector.preload(mContext);
                                                        ImageSelector.builder()
                                                                .useCamera(false) // 是否使用拍照
                                                                .setSingle(true)  //设置是否单选
                                                                .canPreview(true) //是否可以预览图片
                                                                .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                                                    } else {
                                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                                    }
                                                }

                                                @Override
                                                public void noPermission(List<String> denied, boolean quick) {
                                                    if (quick) {
                                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-学优宝家长端-权限中开启储存空间权限，以正常使用学优宝家长端功能", "去设置", "取消", new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(activity, denied);
                                                            }
                                                        });
                                                    } else {
                                                        mToast.showMessage("获取权限失败");
                                                    }

                                                }
                                            });
                                }
                            });
                } else {
                    ImageSelector.preload(mContext);
                    ImageSelector.builder()
                            .useCamera(false) // 是否使用拍照
                            .setSingle(true)  //设置是否单选
                            .canPreview(true) //是否可以预览图片
                            .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                }
            }
        });
    }

    /**
     * Two steps: first fetch upload authorization, then upload the file and save the returned URL
     * as the new head image. The loading dialog shown here is closed by any branch that stops
     * early or by updateUserInfo's callbacks.
     */
    private void uploadUserHeadToOss(final String absolutePath) {
        mDialog.showLoadingDialog();
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AliyunOssAuthModel model) {
                // A null authorization model ends the chain with a service-error message.
                // Otherwise the file is uploaded and the returned URL goes to updateUserHead, and
                // the loading dialog stays open until updateUserInfo's callbacks.
                if (model != null)
                    ApiOther.uploadFile(model, new File(absolutePath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String url) {
                            updateUserHead(url);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }
                    });
                else {
                    mDialog.closeDialog();
                    mToast.showMessage(R.string.net_service_error);
                }
            }
        });
    }

    /**
     * Builds a fresh model that changes only the image URL and copies the other fields from
     * userDetail, so updateUserInfo sends the full profile without altering it.
     */
    private void updateUserHead(String imageUrl) {
        // Without a loaded profile the other fields cannot be copied, so the uploaded URL is
        // dropped, the case is posted to crash reporting, and the open dialog is closed.
        if (userDetail == null) {
            CrashReportUtil.postCatchedException("userDetail == null");
            mDialog.closeDialog();
            mToast.showMessage(R.string.net_service_error);
            return;
        }

        UserDetailModel newDetail = new UserDetailModel();
        newDetail.setImage_url(imageUrl);
        newDetail.setUsername(userDetail.getUsername());
        newDetail.setWork_unit(userDetail.getWork_unit());
        newDetail.setFamily_address(userDetail.getFamily_address());
        newDetail.setIntroduce(userDetail.getIntroduce());
        updateUserInfo(newDetail);
    }

    /**
     * Sends image URL, work unit, address and introduction; the username is not sent. userDetail
     * is replaced only on success, so a failure leaves the displayed and stored profile unchanged.
     */
    private void updateUserInfo(final UserDetailModel newDetail) {
        mDialog.showLoadingDialog();
        ApiUser.updateParentInfo(mContext, newDetail.getImage_url(),
                newDetail.getWork_unit(), newDetail.getFamily_address(),
                newDetail.getIntroduce(), new ApiBase.ResponseMoldel<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mDialog.closeDialog();
                        mToast.showMessage("修改成功");
                        userDetail = newDetail;
                        setUserData();

                        // Keeps the locally stored user, and the head portrait saved under its
                        // account number, in step with the new image URL.
                        UserModel user = UserPreferences.getUserInfo();
                        user.setImageUrl(userDetail.getImage_url());
                        UserPreferences.setUserInfo(user);
                        UserPreferences.setUserHeadPortrait(user.getAccountNo(), user.getImageUrl());
                        userInfoChanged = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, msg);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance()
                .notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHONE_MODIFY:
                // The new account number is read from UserPreferences rather than from the intent,
                // so the account screen must have stored it there before returning.
                UserModel user = UserPreferences.getUserInfo();
                tv_user_phone.setText(user.getAccountNo());
                if (userDetail != null) {
                    userDetail.setUsername(user.getAccountNo());
                }
                userInfoChanged = true;
                break;
            case REQUEST_CODE_INTRODUCE:
                if (data != null) {
                    // The returned model replaces userDetail whole; null data or a missing extra
                    // leaves the current profile in place.
                    UserDetailModel model = (UserDetailModel) data.getSerializableExtra(USER_DETAIL);
                    if (model != null) {
                        userDetail = model;
                        setUserData();
                    }
                }
                break;
            // Camera result: only the first path is used, and an empty list ends here without
            // cropping.
            case 1112:
                if (data != null) {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    if (ArrayUtil.isEmpty(imagePaths)) {
                        return;
                    }

                    camaraImagePath = imagePaths.get(0);
                    // The degree from getDegree picks the branch: 0 crops the photo as is, and any
                    // other value rotates it on a worker thread, then crops the rotated file in
                    // the callback.
                    int degree = CompressImageUtil.getDegree(camaraImagePath);
                    //如果旋转角度为0，直接进行裁剪，反之则进行旋转
                    if (degree == 0) {
                        // crop returns its output path at once; the path must be stored now
                        // because the REQUEST_CODE_CROP result reads it later.
                        imageAbsolutePath = ImageSelectorUtil.crop(UserDetailActivity.this, Uri.fromFile(new File(camaraImagePath)));
                    } else {
                        mDialog.showLoadingDialog();
                        CompressImageUtil.rotateBitmapInSubThread(new File(camaraImagePath), degree, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object obj) {
                                mDialog.closeDialog();
                                String absolutePath = ((File) obj).getAbsolutePath();
                                // The rotated file is handed to crop as a file-scheme URI built
                                // from its absolute path.
                                imageAbsolutePath = ImageSelectorUtil.crop(UserDetailActivity.this, android.net.Uri.parse("file://" + absolutePath));
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }
                break;
            // Crop result: shows the cropped file locally at once, then uploads it; the server
            // keeps the new head only after uploadUserHeadToOss and updateUserInfo both succeed.
            case ImageSelectorUtil.REQUEST_CODE_CROP:
                if (data != null) {
                    ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_user_head);
                    uploadUserHeadToOss(imageAbsolutePath);
                }
                break;
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                // Gallery result: same steps as the camera case, except that the selected path is
                // not kept in camaraImagePath.
                if (data != null) {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    if (ArrayUtil.isEmpty(imagePaths)) {
                        return;
                    }

                    //直接从相册中获取到的是图片真实路径
                    int degree = CompressImageUtil.getDegree(imagePaths.get(0));
                    //如果旋转角度为0，直接进行裁剪，反之则进行旋转
                    if (degree == 0) {
                        // As in the camera case, the crop output path is stored for the
                        // REQUEST_CODE_CROP result.
                        imageAbsolutePath = ImageSelectorUtil.crop(this, Uri.fromFile(new File(imagePaths.get(0))));
                    } else {
                        ImageLoaderHelper.displayLocalImage(mContext, imageAbsolutePath, iv_user_head);
                        mDialog.showLoadingDialog();
                        // Rotation runs on a worker thread; the callback closes the dialog and
                        // crops the rotated copy, or shows a failure message.
                        CompressImageUtil.rotateBitmapInSubThread(new File(imagePaths.get(0)), degree, new CompressImageUtil.Callback() {
                            @Override
                            public void onSuccess(Object obj) {
                                mDialog.closeDialog();
                                String absolutePath = ((File) obj).getAbsolutePath();
                                imageAbsolutePath = ImageSelectorUtil.crop(UserDetailActivity.this, Uri.parse("file://" + absolutePath));
                            }

                            @Override
                            public void onFailure() {
                                mDialog.closeDialog();
                                mToast.showMessage("图片处理失败，请稍后再试");
                            }
                        });
                    }
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Both branches end the activity; only the changed case returns RESULT_OK, matching the
        // title-bar back button.
        if(userInfoChanged){
            setResult(RESULT_OK);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks FileUtils to delete the temp cache path from BaseAppConstants once the screen is
        // destroyed.
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }
    
}
