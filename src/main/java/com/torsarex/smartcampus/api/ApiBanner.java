/*
 * Builds the banner endpoint from HOST_SERVER at call time and posts the banner type through
 * ApiBase2.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.BannerModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播图
 */
public class ApiBanner {

    public static String getBannerUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/banner";
    }

    /**
     * @param bannerType 1:首页
     */
    public static void getAppBannerList(Context context, int bannerType, ApiBase.ResponseMoldel<List<BannerModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // Type 1 selects the home page banners, as the parameter doc states. Other values are sent
        // to the server unchanged.
        map.put("bannerType", bannerType);
        ApiBase2.post(context, getBannerUrl() + "/getAppBannerList", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
