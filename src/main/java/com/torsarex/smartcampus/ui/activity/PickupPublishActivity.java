/*
 * Collects a pickup date, a required note and an optional single photo, then creates a pickup
 * request and returns RESULT_OK to the caller. A photo can come from the camera (request 1112) or
 * from the album (REQUEST_CODE_GET_PICTRUE_FROM_PHOTO), and each source is gated behind an
 * explanation dialog and a permission request. onActivityResult compresses the first returned path
 * and stores the compressed file's path in absoluteImagePath. That field is the shared state that
 * decides whether sending uploads an image first. On send, handlePublish validates the fields and
 * then either publishes with an empty image URL or goes through OSS authorization, upload and
 * publish in that order.
 */
package com.torsarex.smartcampus.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.pdf.R;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.torsarex.smartcampus.api.ApiPickup;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述: 申请代接送
 *
 */
public class PickupPublishActivity extends BaseActivity {
    /**
     * Request code for the album picker, matched in onActivityResult. The camera path uses the
     * literal 1112 in both places instead.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000; // 从相册获取图片
    private ImageView iv_msg_add_pic, iv_msg_delete_pic;// 选择照片，删除照片
    private TextView tv_pickup_time;//接送时间
    private EditText et_pickup_content;//接送说明
    /**
     * Path of the compressed image. Null or empty means no picture is attached. It is set only in
     * the compression success callbacks and cleared by deletePic.
     */
    private String absoluteImagePath;
    /**
     * Raw camera output path, stored before compression. Only the compressed copy is uploaded.
     */
    private String camaraImagePath;

    @Override
    protected int getContentViewLayoutID() {
        return com.torsarex.smartcampus.parent.R.layout.activity_pickup_publish;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("申请代接送", true);
        mTitleBarView.setRightText("发送", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePublish();
            }
        });

        tv_pickup_time = $(com.torsarex.smartcampus.parent.R.id.tv_pickup_time);
        et_pickup_content = $(com.torsarex.smartcampus.parent.R.id.et_pickup_content);
        iv_msg_add_pic = $(com.torsarex.smartcampus.parent.R.id.iv_pickup_add_pic);
        iv_msg_delete_pic = $(com.torsarex.smartcampus.parent.R.id.iv_pickup_delete_pic);

        iv_msg_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPic();
            }
        });

        iv_msg_delete_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePic();
            }
        });

        $(com.torsarex.smartcampus.parent.R.id.ll_pickup_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择代接送时间
                getPickupTime();
            }
        });
    }

    /**
     * 发送代接送
     */
    private void handlePublish() {
        // The date text is filled only by the date picker, so an empty value means the user has
        // not chosen a date yet.
        final String pickupDate = tv_pickup_time.getText().toString().trim();
        final String pickupContent = et_pickup_content.getText().toString().trim();

        if (TextUtils.isEmpty(pickupDate)) {
            mToast.showMessage("请选择接送时间");
            return;
        }

        if (TextUtils.isEmpty(pickupContent)) {
            mToast.showMessage("请填写接送说明");
            return;
        }

        // With no compressed image the request goes out immediately with an empty image URL.
        // Otherwise publish waits for the upload to return its path.
        if (TextUtils.isEmpty(absoluteImagePath)) {
            //没有选择图片
            publish(pickupDate, pickupContent, "");
        } else {
            // If authorization or upload fails, the listener is never called and nothing is
            // submitted. The user only sees a toast.
            uploadImageToOss(new OnUploadImageSuccessListener() {
                @Override
                public void onSuccess(String path) {
                    publish(pickupDate, pickupContent, path);
                }
            });
        }
    }

    /**
     * 获取接送时间
     */
    private void getPickupTime() {
        // Today's date seeds the dialog's initial selection.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based, so 1 is added before padding. For example, month
                // index 2 becomes 3 and is written as "03", and day 7 becomes "07", giving a
                // yyyy-MM-dd string.
                month = month + 1;
                String pickupDate = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                tv_pickup_time.setText(pickupDate);
            }
        }, mYear, mMonth, mDay);
        // Setting the minimum to the current time blocks earlier days while still allowing today.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * 创建代接送
     */
    private void publish(String pickupDate, String pickupContent, String imageUrl) {
        // The loading dialog is closed in both callbacks. On success the activity finishes, and on
        // failure it stays open with the server message shown.
        mDialog.showLoadingDialog();
        ApiPickup.insertAgentRelay(mContext, pickupDate, pickupContent, imageUrl, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("申请成功");
                // RESULT_OK is what makes the home screen reset and reload its first page.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,message);
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImageToOss(OnUploadImageSuccessListener listener) {
        // The loading dialog stays open across both network steps and is closed only on failure
        // here. On success, publish takes over the dialog.
        mDialog.showLoadingDialog();
        // The upload needs authorization data from the server first, so the two calls are nested
        // and the file is sent only after authorization succeeds.
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(AliyunOssAuthModel data) {
                File file = new File(absoluteImagePath);
                // The String returned by the upload is passed on unchanged as the image URL sent
                // to insertAgentRelay.
                ApiOther.uploadFile(data, file, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int code, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }

                    @Override
                    public void onSuccess(String path) {
                        if (listener != null) {
                            listener.onSuccess(path);
                        }
                    }
                });
            }
        });
    }

    /**
     * Callback used by uploadImageToOss to hand the uploaded path back to handlePublish.
     */
    interface OnUploadImageSuccessListener {
        void onSuccess(String path);
    }

    /**
     * 添加图片
     */
    private void addPic() {
        // The popup offers a camera choice and an album choice. Each choice checks its permissions
        // before opening ImageSelector.
        PhotosGetPopup popup = new PhotosGetPopup(mContext, $(com.lorbera.news.R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The camera flow needs both camera and storage permissions. If both are already
                // granted, the camera-only selector opens straight away.
                String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                final boolean flag = PermissionsRequest.hasPermission(mContext, permissions);
                if (!flag) {
                    // The explanation dialog comes before the system prompt, and permissions are
                    // requested only if the user confirms.
                    mDialog.showConfirmDialog("头像拍照说明", "当您使用拍照，需访问您的麦克风、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission("android.permission.CAMERA")
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            // isAll is true only when every requested permission
                                            // was granted. A partial grant opens nothing and shows
                                            // a toast instead.
                                            if (isAll) {
                                                //获取权限
                                                ImageSelector.builder()
                                                        .onlyTakePhoto(true)
                                                        .start(activity, 1112);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(final List<String> denied, boolean quick) {
                                            // When quick is true, the user is offered the settings
                                            // screen for the denied permissions. Otherwise only a
                                            // failure toast is shown.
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
                    ImageSelector.builder()
                            .onlyTakePhoto(true)
                            .start(activity, 1112);
                }
            }
        });
        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                // The album flow needs only storage permission, and it follows the same
                // explain-then-request pattern as the camera flow.
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                final boolean flag = PermissionsRequest.hasPermission(mContext, permissions);
                if (!flag) {
                    mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(activity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                //获取权限
                                                ImageSelector.preload(mContext);
                                                // The album opens for a single selection with the
                                                // camera disabled, so at most one path comes back
                                                // under "select_result".
                                                ImageSelector.builder()
                                                        .useCamera(false) // 设置是否使用拍照
                                                        .setSingle(true)  //设置是否单选
                                                        .canPreview(true) //是否可以预览大图
                                                        .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(final List<String> denied, boolean quick) {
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
                            .useCamera(false) // 设置是否使用拍照
                            .setSingle(true)  //设置是否单选
                            .canPreview(true) //是否可以预览大图
                            .start(activity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO); // 打开相册
                }
            }
        });
    }

    /**
     * 删除图片
     */
    private void deletePic() {
        // Clearing absoluteImagePath along with the preview makes the next send skip the upload
        // entirely.
        iv_msg_add_pic.setImageResource(com.lorbera.repository.R.drawable.pickup_publish_add_icon);
        iv_msg_delete_pic.setVisibility(View.GONE);
        absoluteImagePath = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so any image already attached is kept.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_GET_PICTRUE_FROM_PHOTO) {
            //选择图片
            if (data != null) {
                // Only the first returned path is used, and an empty or missing list changes
                // nothing.
                ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                if (ArrayUtil.isEmpty(imagePaths)) {
                    return;
                }
                // Compression runs asynchronously behind a loading dialog. The compressed file,
                // not the original, becomes absoluteImagePath, and only then are the preview and
                // the delete button shown.
                mDialog.showLoadingDialog("图片处理中，请稍后");
                CompressImageUtil.compressImageAsync(this, imagePaths.get(0), new CompressImageUtil.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        mDialog.closeDialog();
                        File file = (File) data;
                        absoluteImagePath = file.getAbsolutePath();
                        ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_msg_add_pic);
                        iv_msg_delete_pic.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        mDialog.closeDialog();
                        // On compression failure the previous attachment, if any, stays as it was.
                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                    }
                });
            }
        } else if (requestCode == 1112 && data != null) {
            //拍照
            ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
            if (ArrayUtil.isEmpty(imagePaths)) {
                return;
            }
            // The camera result takes the same compression path as the album result, except that
            // the raw path is also kept in camaraImagePath.
            camaraImagePath = imagePaths.get(0);
            mDialog.showLoadingDialog("图片处理中，请稍后");
            CompressImageUtil.compressImageAsync(this, camaraImagePath, new CompressImageUtil.Callback() {
                @Override
                public void onSuccess(Object data) {
                    mDialog.closeDialog();
                    File file = (File) data;
                    absoluteImagePath = file.getAbsolutePath();
                    ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_msg_add_pic);
                    iv_msg_delete_pic.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure() {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes whatever is under the app's temp cache path whenever this screen is destroyed.
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }
}
