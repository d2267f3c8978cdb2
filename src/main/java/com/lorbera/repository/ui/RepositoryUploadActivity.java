/*
 * Lets the user pick any openable file with ACTION_GET_CONTENT, copies it into the temp cache
 * directory, and suggests its base name as the title. Uploading chains three requests: OSS
 * credentials from ApiOther, the file upload with those credentials, and an addMyUploadResource
 * post with the title, file name, returned URL and size. One loading dialog covers the chain, each
 * failure closes it and shows the message, and success closes the screen. file holds the cached
 * copy between picking and uploading.
 */
package com.lorbera.repository.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.repository.R;
import com.lorbera.repository.api.ApiRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传资料：选一个文件，填写名称，传到 OSS 后登记为我的上传
 */
public class RepositoryUploadActivity extends BaseActivity {

    /**
     * Ties the picker launch to its result in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_FILE = 100;

    private EditText et_name;
    private TextView tv_file_name;
    /**
     * Null until a pick has been copied in full; a failed copy leaves any earlier pick in place.
     */
    private File file;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_repository_upload;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("上传资料", true);
        et_name = $(R.id.et_name);
        tv_file_name = $(R.id.tv_file_name);
        $(R.id.btn_choose_file, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is allowed; CATEGORY_OPENABLE limits the picker to items that can
                // be opened as a stream, which the copy below needs.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_CHOOSE_FILE);
            }
        });
        $(R.id.btn_upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored.
        if (requestCode != REQUEST_CHOOSE_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Used as-is only when the provider gives back no DISPLAY_NAME row.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 0 is DISPLAY_NAME, the only column requested.
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // Keeps only the last path part, e.g. "docs/a.pdf" becomes "a.pdf", so the copy is created
        // directly in the cache folder; a second pick with the same name overwrites the first
        // copy.
        name = new File(name).getName();
        // 复制到缓存目录，上传需要一个文件
        File copy = new File(BaseAppConstants.getTempCachePath(), name);
        // Both streams close automatically; bytes move in 8 KB chunks until read returns -1, and
        // any read or write error shows a toast and leaves file unchanged.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            mToast.showMessage("文件读取失败");
            return;
        }
        // Assigned only after the whole copy succeeded.
        file = copy;
        tv_file_name.setText(name);
        // A title the user already typed is kept; only an empty box is filled with the text before
        // the last dot, e.g. "report.v2.pdf" gives "report.v2" and a name with no dot is used
        // whole.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            et_name.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
    }

    private void upload() {
        // Read once here and captured for the async chain, so later edits to the box don't change
        // what is registered.
        final String name = et_name.getText().toString().trim();
        // The file is checked before the title, so with neither set the user sees the file prompt
        // first.
        if (file == null) {
            mToast.showMessage("请选择文件");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            mToast.showMessage("请填写资料名称");
            return;
        }
        // From here every path ends in closeDialog: each of the three failure callbacks and the
        // final success.
        mDialog.showLoadingDialog("上传中...");
        ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AliyunOssAuthModel auth) {
                // The string passed to onSuccess is posted as filePath in the next step.
                ApiOther.uploadFile(auth, file, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(String url) {
                        addMyUploadResource(name, url);
                    }
                });
            }
        });
    }

    private void addMyUploadResource(String name, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        // fileName is the cached copy's name, i.e. the picked display name, and fileSize is its
        // length in bytes as a long.
        map.put("fileName", file.getName());
        map.put("filePath", url);
        map.put("fileSize", file.length());
        ApiBase2.post(mContext, ApiRepository.getRepositoryUrl() + "/addMyUploadResource", RequestEntityBuilder2.build(map), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("上传成功");
                // The screen closes only once the record has been saved on the server.
                finish();
            }
        });
    }
}
