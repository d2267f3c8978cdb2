/*
 * Lets a signed-in user confirm a login elsewhere by scanning a QR code. The scan button checks
 * camera and storage permissions and, if they are held, opens CaptureActivity for a result;
 * otherwise an explanation dialog comes first and its confirm starts the permission request. The
 * scanned text returns through onActivityResult, which filters it by prefix and passes it to
 * bingQRCodeAndToken. On success that method hides the first container and shows the second, whose
 * button closes the screen.
 */
package com.lorbera.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUser;

import java.util.List;

public class ScanToLoginActivity extends BaseActivity {
    LinearLayout ll_container_1, ll_container_2;
    /**
     * Links the scanner launch to the matching branch in onActivityResult; both launch points use
     * it.
     */
    private final int REQUEST_CODE_QRCODE = 1;
    /**
     * Used only for the pre-check. The actual request asks for the camera plus the permission
     * library's storage group.
     */
    String[] permissionsQrcode = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_scan_to_login;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("扫码登录", true);

        ll_container_1 = $(R.id.ll_container_1);
        ll_container_2 = $(R.id.ll_container_2);
        $(R.id.btn_to_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation dialog appears only when a permission is missing. Only its
                // confirm action starts the request; cancel does nothing.
                boolean has = PermissionsRequest.hasPermission(mContext, permissionsQrcode);
                if (has) {
                    startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_QRCODE);
                } else {
                    mDialog.showConfirmDialog("扫一扫说明", "当您使用扫一扫，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(ScanToLoginActivity.this).permission(Manifest.permission.CAMERA)
                                    .permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean all) {
                                    // all is true only when every requested permission was
                                    // granted. A partial grant shows a toast and does not open the
                                    // scanner.
                                    if (all) {
                                        startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_QRCODE);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }
                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // When the library reports quick, the user is offered a dialog
                                    // that opens the permission settings page for the denied list.
                                    // Otherwise a plain failure toast is shown.
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-学优宝家长端-权限中开启相机，储存空间权限，以正常使用学优宝家长端功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(ScanToLoginActivity.this, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        $(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * A loading dialog is shown before the request and closed in both callbacks. Success swaps the
     * visible container. Failure shows the server error and leaves the scan container in place, so
     * the user can scan again.
     */
    private void bingQRCodeAndToken(String qrCode) {
        mDialog.showLoadingDialog();
        ApiUser.bingQRCodeAndToken(mContext, qrCode, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                ll_container_1.setVisibility(View.GONE);
                ll_container_2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String error) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Forwards the grant results to the shared PermissionsManager, so anything waiting on
            // it is told about the change.
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a RESULT_OK code and the scanner's request code are required, so a cancelled scan
        // or an unrelated result does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            if (data != null) {
                // The scanner returns the decoded text under "rawResultText". A null intent or
                // empty text ends handling silently.
                String result = data.getStringExtra("rawResultText");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Only codes starting with "lorbera" are sent to the server. Anything else gets a
                // hint naming the page whose code should be scanned.
                if (result.startsWith("lorbera")) {
                    bingQRCodeAndToken(result);
                } else {
                    // The address shown in the hint comes from the scan_to_login_address string
                    // resource.
                    mDialog.showMsgDialog(null, "请扫描“" + getResources().getString(R.string.scan_to_login_address) + "”相关网页的二维码");
                }
            }
        }
    }
}
