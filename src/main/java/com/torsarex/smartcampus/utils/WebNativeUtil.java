/*
 * Bridges page JavaScript in a NativeWebView to native Android features. The page calls the
 * @JavascriptInterface methods with a JSON string, and most of them read an actionId so they can
 * answer later through webView.executeJs, with status 0 for success and 1 for failure or cancel.
 * Methods that launch another activity (photo picking, camera, video, audio recording, payment)
 * store their actionId in actionIds under a fixed key. onActivityResult, which the hosting
 * activity must forward, finds that actionId by request code and sends the result back. Video
 * paths handed to the page are kept in selectedVideoPaths, and uploadVideo accepts only those;
 * permission callbacks depend on the host forwarding onRequestPermissionsResult.
 */
package com.torsarex.smartcampus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.charge_activityes.ui.activity.ChargeActivityesDetailBaseActivity;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.utils.BaiduAnalyse;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.FileUploadUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.Utils;
import com.lorbera.kyd_schoollife_lib.ui.SchoolCircleActivity;
import com.lorbera.pdf.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.DownloadHelper;
import com.torsarex.smartcampus.ui.activity.HomeWorkAudioRecordActivity;
import com.torsarex.smartcampus.ui.activity.ScoreAnalysisActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.iwf.photopicker.utils.FileUtils;
import me.iwf.photopicker.utils.ImageCaptureManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述： h5接口的封装
 */

public class WebNativeUtil {


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. They
     * must stay distinct from each other, from the literal 1 used by getCameraPicture and from
     * ImageSelectorUtil.REQUEST_CODE_LOCAL_VIDEO, or a result would be sent to the wrong case and
     * the wrong actionId.
     */
    public final static int REQUEST_CODE_PHOTO = 1000;//选择图片
    public final static int REQUEST_CODE_RECORD_VIDEO = 1001;//选择视频
    public final static int REQUEST_CODE_PAY = 1002;//支付
    public final static int REQUEST_CODE_RECORD_AUDIO = 1003;//选择音频
    /**
     * Web view this bridge serves: it supplies the context, gives the hosting activity through
     * getListener(), and carries every executeJs reply.
     */
    NativeWebView webView;
    /**
     * Created lazily by getCameraPicture and reused across calls; the request-code-1 branch of
     * onActivityResult reads the latest photo path from it, so that branch relies on
     * getCameraPicture having run on this instance.
     */
    ImageCaptureManager captureManager;
    /**
     * Maps a fixed key per action ("photo", "getCameraPicture", "recordVideo", "recordAudio",
     * "pay") to the page's latest actionId. A new call overwrites its key, so only the most recent
     * request of each kind receives the activity result; recordVideo and getVideo share the
     * "recordVideo" key.
     */
    Map<String, String> actionIds = new HashMap<>();
    //已返回给页面的视频文件路径，上传仅限这些文件
    Set<String> selectedVideoPaths = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Icon address handed to toShare on every share call.
     */
    String shareIcon = "http://img.campus-share.example/document/1681180325903/mmexport1681180177622.png";
    /**
     * Loading and message dialog used by onActivityResult while images or videos are processed,
     * bound to the web view's context once at construction.
     */
    DialogUtil dialog;
    /**
     * Kept as a field so the sheet's click listeners can dismiss it; each showChooseVideoDialog
     * call replaces it with a new sheet.
     */
    private BottomSheetDialog mBottomSheetDialog;

    public WebNativeUtil(NativeWebView webView) {
        this.webView = webView;
        dialog = new DialogUtil(webView.getContext());
    }

    /**
     * 统一的交互事件
     *
     * @param json
     */
    @JavascriptInterface
    public void sendAction(String json) {
        // Posts a generic page action to the default EventBus as an EventCenter with code -1000,
        // carrying actionName and actionParams as strings for subscribers to dispatch on.
        // getString throws when either key is missing, and the catch drops the message with no
        // reply.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionName = jsonObject.getString("actionName");
            String actionParams = jsonObject.getString("actionParams");
            Map<String, Object> map = new HashMap<>();
            map.put("actionName", actionName);
            map.put("actionParams", actionParams);
            EventBus.getDefault().post(new EventCenter<>(-1000, map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开文件预览
     *
     * @param json
     */
    @JavascriptInterface
    public void openOfficeFile(String json) {
        // Downloads the named file for the current user. On success it opens the file through
        // DownloadHelper by user id and the original url, not by the returned File. Failures show
        // the message in a long toast, progress updates are ignored, and the page gets no
        // executeJs reply.
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String name = jsonObject.getString("name");
            final String url = jsonObject.getString("url");
            final UserModel userModel = UserPreferences.getUserInfo();
            DownloadHelper.startDownload(webView.getContext(), false, userModel.getUserId(), name, url, new HttpComponent.DownloadCallback() {
                @Override
                public void onFail(String msg) {
                    Toast.makeText(webView.getContext(), msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onProgress(int i, long l, long l1) {

                }

                @Override
                public void onSuccess(File file) {
                    DownloadHelper.openFile(webView.getContext(), userModel.getUserId(), url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pay(String json) {
        // The actionId is stored before the order is checked, then the order goes to the library
        // listener's pay with REQUEST_CODE_PAY, so the outcome returns through the
        // REQUEST_CODE_PAY case of onActivityResult.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            actionIds.put("pay", actionId);
            String orderName = jsonObject.getString("orderName");
            String orderDetail = jsonObject.getString("orderDetail");
            String orderNo = jsonObject.getString("orderNo");
            double orderPrice = jsonObject.getDouble("orderPrice");
            // A price of exactly 0 is refused with a toast and no reply to the page; getDouble
            // throws for a missing or non-numeric price, and the catch swallows it.
            if (orderNo == null || orderPrice == 0) {
                Toast.makeText(webView.getContext(), "订单号或价格不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            FrameworkLibManager.getLibListener().pay(webView.getContext(), REQUEST_CODE_PAY, orderName, orderDetail, orderNo, orderPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void tokenOut(String json) {
        try {
            // The json is ignored; the library listener handles the expired login with a fixed
            // message.
            FrameworkLibManager.getLibListener().tokenOut(webView.getContext(), "登录状态已过期，请重新登录");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开考试列表
     *
     * @param json
     */
    @JavascriptInterface
    public void openResults(String json) {
        try {
            // The json is ignored; this only starts the score analysis screen.
            ScoreAnalysisActivity.startActivity(webView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开社区
     *
     * @param json
     */
    @JavascriptInterface
    public void openSchoolLive(String json) {
        try {
            // The json is ignored; this only starts the school circle screen.
            SchoolCircleActivity.startActivity(webView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开活动详情
     *
     * @param json
     */
    @JavascriptInterface
    public void openActivityDetail(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String id = jsonObject.getString("id");
            // Any nonzero hasVideo becomes 1, so 2 or -1 are passed on as 1 and only 0 stays 0; a
            // missing key throws and nothing is opened.
            int hasVideo = jsonObject.getInt("hasVideo") == 0 ? 0 : 1;
            ChargeActivityesDetailBaseActivity.startActivity(webView.getListener().getActivity(), id, hasVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到相册
     *
     * @param json
     */
    @JavascriptInterface
    public void saveImage(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String imageUrl = jsonObject.getString("imageUrl");
            final Activity activity = webView.getListener().getActivity();
            // Cancelable progress dialog, dismissed by whichever download callback fires; the
            // result is shown only as a toast and the page gets no reply.
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("下载图片中");
            progressDialog.setCancelable(true);
            progressDialog.show();
            FileUtils.downloadBitmap(activity, imageUrl, new FileUtils.Callback() {
                @Override
                public void onSuccess(String filePath) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "保存到相册成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音录制
     *
     * @param json
     */
    @JavascriptInterface
    public void recordAudio(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String actionId = jsonObject.getString("actionId");
            // Read back in the REQUEST_CODE_RECORD_AUDIO case of onActivityResult.
            actionIds.put("recordAudio", actionId);
            String[] requestPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
            final Activity activity = webView.getListener().getActivity();
            // Once the permissions are granted, the recorder activity starts for
            // REQUEST_CODE_RECORD_AUDIO, and its "url" and "second" extras return through
            // onActivityResult. On denial a toast is shown and the page gets no reply.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, requestPermissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    HomeWorkAudioRecordActivity.startActivity(webView.getListener().getActivity(), REQUEST_CODE_RECORD_AUDIO);
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(webView.getContext(), "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录制视频接口
     *
     * @param json
     */
    @JavascriptInterface
    public void recordVideo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            // Same key getVideo uses, because both the recorded and the locally picked video
            // answer from it.
            actionIds.put("recordVideo", actionId);
            // Duration limit in seconds, passed as MediaStore.EXTRA_DURATION_LIMIT. getVideo's
            // json reaches here through the sheet's record button, so that json also needs
            // "second" or getInt throws and recording never starts.
            final int second = jsonObject.getInt("second");//最多录制时间
            String[] requestPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO};
            final Activity activity = webView.getListener().getActivity();
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, requestPermissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    try {
                        // If no camera app handles ACTION_VIDEO_CAPTURE, startActivityForResult
                        // throws and the toast shows the exception message; the page itself gets
                        // no reply.
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, second);
                        activity.startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(webView.getContext(), "调用摄像机失败，" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(webView.getContext(), "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传视频接口
     *
     * @param json
     */
    @JavascriptInterface
    public void uploadVideo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String actionId = jsonObject.getString("actionId");
            String filePath = jsonObject.getString("filePath");
            // Only paths this instance returned to the page after recording or picking a video can
            // be uploaded. The match is an exact string compare against stored absolute paths, so
            // any other form of the path is refused with status 1 and the file is not read.
            if (!selectedVideoPaths.contains(filePath)) {
                webView.executeJs(actionId, 1, "文件不可用，请重新选择视频");
                return;
            }
            // The server response string is sent back with status 0, or the error message with
            // status 1.
            FileUploadUtil.uploadFile(webView.getListener().getActivity(), filePath, new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    webView.executeJs(actionId, 1, errorMessage);
                }

                @Override
                public void onSuccess(String s) {
                    webView.executeJs(actionId, 0, s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放视频
     *
     * @param json
     */
    @JavascriptInterface
    public void playVideo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // actionId and imagePath are required keys but no reply is sent; a missing key throws
            // and the player does not open.
            String actionId = jsonObject.getString("actionId");
            String filePath = jsonObject.getString("filePath");
            String imagePath = jsonObject.getString("imagePath");
            SmallVideoPlayerActivity.startActivity(webView.getListener().getActivity(), filePath, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机应用版本号
     *
     * @param json
     */
    @JavascriptInterface
    public void getVersionName(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            // Reads versionName for this app's own package with flags 0 and returns it with status
            // 0; if the lookup fails, the page gets no reply.
            String versionName = webView.getContext().getPackageManager().getPackageInfo(webView.getContext().getPackageName(), 0).versionName;
            webView.executeJs(actionId, 0, versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择日期和时间
     *
     * @param json
     */
    @JavascriptInterface
    public void selectDateTime(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String actionId = jsonObject.getString("actionId");
            // Both pickers start at the current date and time; a time dialog opens only after a
            // date is set, and cancelling either sends no reply.
            Calendar calendar = Calendar.getInstance();
            int selectYear = calendar.get(Calendar.YEAR);
            int selectMonth = calendar.get(Calendar.MONTH);
            int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
            final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
            final int mMin = calendar.get(Calendar.MINUTE);
            new DatePickerDialog(webView.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero-based, so one is added before padding. Month
                    // index 2, day 5 gives "-03-05"; then hour 9, minute 7 gives "09:07", and the
                    // page receives "year-03-05 09:07".
                    month += 1;
                    final String dateStr = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                    new TimePickerDialog(webView.getContext(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int min) {
                            String timeStr = (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
                            String dateTime = dateStr + " " + timeStr;
                            webView.executeJs(actionId, 0, dateTime);
                        }
                    }, mHour, mMin, true).show();
                }
            }, selectYear, selectMonth, selectDay).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择月份
     *
     * @param json
     */
    @JavascriptInterface
    public void selectMonth(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String actionId = jsonObject.getString("actionId");
            Calendar calendar = Calendar.getInstance();
            int selectYear = calendar.get(Calendar.YEAR);
            int selectMonth = calendar.get(Calendar.MONTH);
            int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(webView.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    month += 1;
                    // Only year and month are sent and the chosen day is dropped; month index 11
                    // gives "year-12".
                    final String dateStr = year + "-" + (month < 10 ? "0" + month : month);
                    webView.executeJs(actionId, 0, dateStr);
                }
            }, selectYear, selectMonth, selectDay).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void selectDate(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String actionId = jsonObject.getString("actionId");
            Calendar calendar = Calendar.getInstance();
            int selectYear = calendar.get(Calendar.YEAR);
            int selectMonth = calendar.get(Calendar.MONTH);
            int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(webView.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    month += 1;
                    // Same zero-based month and padding as selectDateTime, producing year-MM-dd
                    // with no time part.
                    final String dateStr = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                    webView.executeJs(actionId, 0, dateStr);
                }
            }, selectYear, selectMonth, selectDay).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭webview页面
     */
    @JavascriptInterface
    public void pop(String json) {
        // Finishes only when the context is an Activity; otherwise nothing happens. This method
        // has no try block and does not read the json.
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }

    /**
     * 拍照获取图片列表，采用系统权限
     *
     * @param json
     */
    @JavascriptInterface
    public void photo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            // Maximum number of images the selector allows, passed to setMaxSelectCount.
            final int num = jsonObject.getInt("num");
            actionIds.put("photo", actionId);
            String[] requestPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final Activity activity = webView.getListener().getActivity();
            final DialogUtil mDialog = new DialogUtil(activity);
            final CustomToast mToast = new CustomToast(activity);
            // When the permissions are missing, an explanation dialog is shown first and the
            // request runs only after the user confirms. Choosing cancel leaves the page without a
            // reply.
            if (!PermissionsRequest.hasPermission(activity, requestPermissions)) {
                mDialog.showConfirmDialog("头像拍照说明", "当您使用拍照，需访问您的麦克风、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                    @Override
                    public void run() {
                        PermissionsRequest.with(activity).permission(Manifest.permission.CAMERA)
                                .permission(Permission.Group.STORAGE).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                // all is true only when every requested permission was granted; a
                                // partial grant shows a message and does not open the selector.
                                if (all) {
                                    ImageSelector.preload(activity);
                                    ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(num).canPreview(true)
                                            .start(activity, REQUEST_CODE_PHOTO);
                                } else {
                                    mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // Per the existing comment, quick marks a denial returned at once,
                                // so the user is offered the system settings screen for the denied
                                // permissions instead of another prompt.
                                if (quick) {
                                    //如果是被拒绝的话这里将直接会被执行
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
                // Permissions already held: the selector opens directly with camera, multi-select
                // and preview enabled, and the result arrives as REQUEST_CODE_PHOTO.
                ImageSelector.preload(activity);
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(num).canPreview(true)
                        .start(activity, REQUEST_CODE_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照获取图片
     *
     * @param json
     */
    @JavascriptInterface
    public void getCameraPicture(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            actionIds.put("getCameraPicture", actionId);
            Activity activity = webView.getListener().getActivity();
            // One manager per bridge instance, so the photo path read in onActivityResult belongs
            // to the most recent capture.
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(activity);
            }
            Intent intent = captureManager.dispatchTakePictureIntent();
            //请求码1对应onActivityResult中的拍照结果
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开分享
     */
    @JavascriptInterface
    public void share(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            final String title = jsonObject.getString("title");
            final String content = jsonObject.getString("content");
            String imgUrl = jsonObject.getString("imgUrl");
            final String url = jsonObject.getString("url");
            // Only storage permission is requested. On grant, the title, content and url go to the
            // library's toShare with the fixed shareIcon; no reply is sent either way.
            String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,};
            final Activity activity = webView.getListener().getActivity();
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, requestPermissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    FrameworkLibManager.getLibListener().toShare(activity, title, content, shareIcon, url);
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(activity, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getLocation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String actionId = jsonObject.getString("actionId");
            // A new client is built on each call, before the permission check; the location
            // callback and the denial path both call onDestroy on it.
            final AMapLocationClient mLocationClient = new AMapLocationClient(webView.getContext().getApplicationContext());
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // A null location sends no reply, but the client is still destroyed below.
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            // The success reply is a JSON array of [longitude, latitude, address];
                            // a non-zero error code sends status 1 with the error info instead.
                            JSONArray jsonArray = new JSONArray();
                            try {
                                jsonArray.put(amapLocation.getLongitude());
                                jsonArray.put(amapLocation.getLatitude());
                                jsonArray.put(amapLocation.getAddress());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            webView.executeJs(actionId, 0, jsonArray.toString());
                        } else {
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());
                            webView.executeJs(actionId, 1, amapLocation.getErrorInfo());
                        }
                    }
                    mLocationClient.onDestroy();
                }
            };
            mLocationClient.setLocationListener(mLocationListener);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // One-shot mode, so a single result arrives. The HTTP timeout of 20000 ms is 20
            // seconds.
            mLocationOption.setOnceLocation(true);//获取一次定位结果：
            mLocationOption.setHttpTimeOut(20000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            String[] requestPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
            final Activity activity = webView.getListener().getActivity();
            // Location starts only after the permissions are granted; on denial the client is
            // destroyed at once and only a toast is shown.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, requestPermissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    //启动定位
                    mLocationClient.startLocation();
                }

                @Override
                public void onDenied(String permission) {
                    mLocationClient.onDestroy();
                    Toast.makeText(activity, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pageStartAnalyse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // actionId is required but unused; these analytics calls only pass pageName to
            // BaiduAnalyse and never reply.
            String actionId = jsonObject.getString("actionId");
            String pageName = jsonObject.getString("pageName");
            BaiduAnalyse.pageStart(webView.getListener().getActivity(), pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pageEndAnalyse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            String pageName = jsonObject.getString("pageName");
            BaiduAnalyse.pageEnd(webView.getListener().getActivity(), pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void eventAnalyse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            // eventId and label go to BaiduAnalyse.event; a missing key throws and the event is
            // not recorded.
            String eventId = jsonObject.getString("eventId");
            String label = jsonObject.getString("label");
            BaiduAnalyse.event(webView.getListener().getActivity(), eventId, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地视频（拍摄/本地）
     */
    @JavascriptInterface
    public void getVideo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionId = jsonObject.getString("actionId");
            // Stored under "recordVideo" so that both the REQUEST_CODE_RECORD_VIDEO and the
            // REQUEST_CODE_LOCAL_VIDEO cases of onActivityResult answer this call.
            actionIds.put("recordVideo", actionId);
            // The whole json is passed on; the record button hands it to recordVideo, which writes
            // the same actionId to the same key again.
            showChooseVideoDialog(webView.getListener().getActivity(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择录制视频或本地视频
     *
     * @param json
     */
    private void showChooseVideoDialog(final Activity activity, final String json) {
        // The sheet style comes from com.lorbera.pdf.R, while the layout and view ids come from
        // the parent app's R class.
        mBottomSheetDialog = new BottomSheetDialog(
                activity, R.style.BottomSheetEdit);
        View dialogView = LayoutInflater.from(activity).inflate(
                com.torsarex.smartcampus.parent.R.layout.dialog_bottom_choose, null);
        TextView tvRecordVideo = (TextView) dialogView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_record_video);
        TextView tvNativeVideo = (TextView) dialogView.findViewById(com.torsarex.smartcampus.parent.R.id.tv_native_video);
        tvRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording goes through recordVideo with the original json, including its
                // permission request; the sheet is dismissed right after.
                recordVideo(json);
                mBottomSheetDialog.dismiss();
            }
        });
        tvNativeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locally picked video returns as ImageSelectorUtil.REQUEST_CODE_LOCAL_VIDEO and
                // is handled in that case below.
                ImageSelectorUtil.getLocalVideo(activity);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.show();
    }

    /**
     * Must be called by the hosting activity with its results. Each case reads its stored actionId
     * and replies with status 0 or 1; request codes not listed here are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PHOTO://拍照获取图片列表，采用系统权限
                // Read on the UI thread before the worker starts, so the reply goes to the
                // actionId current at that moment.
                final String actionId = actionIds.get("photo");
                if (resultCode == Activity.RESULT_OK) {
                    dialog.showLoadingDialog("图片处理中，请稍后");
                    // Compression and base64 encoding run on a worker thread, and the reply is
                    // posted through runOnUiThread. That cast requires the web view's context to
                    // be an Activity.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                return;
                            }
                            // "select_result" is the list of chosen image paths returned by the
                            // selector.
                            ArrayList<String> list = data.getStringArrayListExtra("select_result");
                            final JSONArray jsonArray = new JSONArray();
                            //压缩图片
                            try {
                                // An exception is only printed, and the array built so far is
                                // still sent with status 0. If the third of four images fails
                                // inside the loop, the page receives the first two.
                                List<File> fileList = CompressImageUtil.compressImageList(webView.getContext(), list);
                                for (File imgFile : fileList) {
                                    Bitmap resultBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    String base64Img = CommonUtils.imgToBase64(resultBitmap);
                                    jsonArray.put(base64Img);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final String result = jsonArray.toString();
                            ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.closeDialog();
                                    webView.executeJs(actionId, 0, result);
                                }
                            });
                        }
                    }).start();
                } else {
                    // Any result other than RESULT_OK, including back, replies with status 1 and
                    // "取消选择".
                    webView.executeJs(actionId, 1, "取消选择");
                }
                break;

            // The literal 1 matches the request code getCameraPicture passes to
            // startActivityForResult.
            case 1://拍照获取图片
                final String actionId1 = actionIds.get("getCameraPicture");
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // If captureManager is still null here, the NullPointerException is caught
                        // below and the page gets status 1 with its message.
                        final String path = captureManager.getCurrentPhotoPath();
                        dialog.showLoadingDialog("图片处理中，请稍后");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //压缩图片
                                    File file = CompressImageUtil.compressImage(webView.getContext(), new File(path));
                                    Bitmap resultBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    final String base64Img = CommonUtils.imgToBase64(resultBitmap);
                                    ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.closeDialog();
                                            webView.executeJs(actionId1, 0, base64Img);
                                        }
                                    });
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.closeDialog();
                                            webView.executeJs(actionId1, 1, e.getMessage());
                                        }
                                    });
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        webView.executeJs(actionId1, 1, e.getMessage());
                    }
                } else {
                    webView.executeJs(actionId1, 1, "取消");
                }
                break;
            case REQUEST_CODE_RECORD_VIDEO:
                String vActionId = actionIds.get("recordVideo");
                if (resultCode == Activity.RESULT_OK) {
                    // A null uri returns without any reply to the page.
                    Uri uri = data.getData();
                    if (uri == null) return;
                    String filePath = ImageSelectorUtil.getRealPathFromUri(webView.getContext(), uri);
                    // An unresolvable path shows a message dialog and sends no reply.
                    if (TextUtils.isEmpty(filePath)) {
                        dialog.showMsgDialog(null, "获取文件地址失败");
                        return;
                    }
                    File file = new File(filePath);
                    // Recorded before the reply so that a later uploadVideo for this path is
                    // accepted.
                    selectedVideoPaths.add(file.getAbsolutePath());
                    //获取视频封面图并且转成base64编码
                    JSONObject jsonObject = new JSONObject();
                    try {
                        Bitmap bitmap = Utils.getVideoThumb2(file.getAbsolutePath());
                        String base64Img = CommonUtils.imgToBase64(bitmap);
                        jsonObject.put("videoPath", file.getAbsolutePath());//视频地址
                        jsonObject.put("videoSize", file.length());//视频大小
                        jsonObject.put("imagePath", "");//封面图片地址
                        jsonObject.put("image", base64Img);//base64封面图
                        jsonObject.put("width", 0);//视频宽度
                        jsonObject.put("height", 0);//视频高度
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    webView.executeJs(vActionId, 0, jsonObject.toString());
                } else {
                    webView.executeJs(vActionId, 1, "取消");
                }
                break;
            case REQUEST_CODE_PAY:
                String payActionId = actionIds.get("pay");
                if (resultCode == Activity.RESULT_OK) {
                    // Success carries an empty data string; any other result code replies with
                    // "取消支付".
                    webView.executeJs(payActionId, 0, "");
                } else {
                    webView.executeJs(payActionId, 1, "取消支付");
                }
                break;
            case REQUEST_CODE_RECORD_AUDIO:
                String rActionId = actionIds.get("recordAudio");
                if (resultCode == Activity.RESULT_OK) {
                    // The recorder activity returns the uploaded file url and its duration in
                    // seconds; a missing "second" extra reads as 0.
                    String url = data.getStringExtra("url");
                    int second = data.getIntExtra("second", 0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("fileUrl", url);
                        jsonObject.put("second", second);//音频时长
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    webView.executeJs(rActionId, 0, jsonObject.toString());
                } else {
                    webView.executeJs(rActionId, 1, "取消");
                }
                break;
            case ImageSelectorUtil.REQUEST_CODE_LOCAL_VIDEO:
                String recordVideoActionId = actionIds.get("recordVideo");
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent under RESULT_OK sends no reply at all.
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        String filePath = ImageSelectorUtil.getRealPathFromUri(webView.getContext(), selectedImageUri);
                        File file = new File(filePath);
                        //筛选掉大于100M的文件
                        if (file.length() > 100 * 1024 * 1024) {
                            Toast.makeText(webView.getContext(), "请选择小于100M的视频文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        selectedVideoPaths.add(file.getAbsolutePath());
                        //获取视频封面图并且转成base64编码
                        JSONObject jsonObject = new JSONObject();
                        try {
                            Bitmap bitmap = Utils.getVideoThumb2(file.getAbsolutePath());
                            String base64Img = CommonUtils.imgToBase64(bitmap);
                            jsonObject.put("videoPath", file.getAbsolutePath());//视频地址
                            jsonObject.put("videoSize", file.length());//视频大小
                            jsonObject.put("imagePath", "");//封面图片地址
                            jsonObject.put("image", base64Img);//base64封面图
                            jsonObject.put("width", 0);//视频宽度
                            jsonObject.put("height", 0);//视频高度
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webView.executeJs(recordVideoActionId, 0, jsonObject.toString());
                    }
                } else {
                    webView.executeJs(recordVideoActionId, 1, "取消");
                }
                break;
        }
    }

    /**
     * 权限申请回调方法
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Must be called from the hosting activity's permission callback; the PermissionsManager
        // actions registered in recordAudio, recordVideo, share and getLocation are notified
        // through this.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
