/*
 * Wraps the server's Other endpoints and uploads files to Aliyun OSS. A caller first fetches an
 * AliyunOssAuthModel with getAliyunOSSAuthorization, then passes it to uploadFile. uploadFile
 * posts the file straight to the OSS host named in that model, with the policy and signature as
 * form fields. The caller's handler receives the resulting file URL, not the upload's response
 * body.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApiOther {
    public static String getUserUrl() {
        // Base of every URL here; each request appends its own method path to it.
        return BaseRequestConst.HOST_SERVER + "/parent/Other";
    }

    /**
     * 获取阿里云授权信息
     *
     */
    public static void getAliyunOSSAuthorization(Context context, ApiBase.ResponseMoldel<AliyunOssAuthModel> responseModel) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("dir", "document/");
        // The dir field is the only input; param is then replaced by whatever
        // RequestEntityBuilder2.build returns, and that result is what gets posted.
        param = RequestEntityBuilder2.build(param);

        ApiBase2.post(context, getUserUrl() + "/getAliyunOSSAuthorization", param, responseModel);
    }

    /**
     * 获取阿里云授权信息
     *
     */
    public static void getAliyunOSSAuthorization(ApiBase.ResponseMoldel<AliyunOssAuthModel> responseModel) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("dir", "document/");
        param = RequestEntityBuilder2.build(param);

        // Same request as the overload above, sent without a Context.
        ApiBase2.post(getUserUrl() + "/getAliyunOSSAuthorization", param, responseModel);
    }

    /**
     * 文件上传
     *
     * @param authSignature
     * @param file 指定上传的文件路径
     * @param responseModel
     */
    public static void uploadFile(AliyunOssAuthModel authSignature, File file, final ApiBase.ResponseMoldel responseModel) {
        // The object key joins the authorized dir, the current time in milliseconds and the file
        // name with no separator. For example, dir "document/", time 12345 and "a.jpg" give
        // "document/12345a.jpg", so two uploads of one name get distinct keys unless they fall in
        // the same millisecond.
        final AliyunOssAuthModel.AuthDetail authorization = authSignature.getAuthorization();
        //上传后的文件地址
        final String key = authorization.getDir() + new Date().getTime() + file.getName();

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("key", key);
        param.put("policy", authorization.getPolicy());
        param.put("OSSAccessKeyId", authorization.getAccessid());
        // Asks OSS to answer a successful form upload with HTTP 200 rather than its default
        // empty-body status.
        param.put("success_action_status", "200");
        param.put("signature", authorization.getSignature());

        //上传文件
        ApiBase2.uploadFile(authorization.getHost(), param, file, new ApiBase.ResponseMoldel() {

            @Override
            public void onSuccess(Object o) {
                // Success reports the host followed directly by the key, so any separator between
                // them must come from the host string; the upload's own response body is
                // discarded.
                responseModel.onSuccess(authorization.getHost() + key);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Upload failures pass through unchanged, with the codes HttpComponent produces.
                responseModel.onFailure(errorCode, message);
            }
        });
    }

}
