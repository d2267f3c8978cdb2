/*
 * Loads the user agreement and privacy policy in one POST under the text-template path. The reply
 * fills AppTextTemplateModel with both HTML texts.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.AppTextTemplateModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本模板（用户服务协议、隐私政策）
 */
public class ApiTextTemplate {

    public static String getTextTemplateUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/textTemplate";
    }

    /**
     * 获取文本模板
     */
    public static void getTemplateData(Context context, ApiBase.ResponseMoldel<AppTextTemplateModel> responseMoldel) {
        // The endpoint takes no parameters, so an empty map is built into the request parameters
        // before posting.
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTextTemplateUrl() + "/getTemplateData", params, responseMoldel);
    }
}
