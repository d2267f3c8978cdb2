/*
 * A single static entry that turns a banner's type and relevance into a screen start, or into
 * nothing.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.news.ui.NewsDetailActivcity;

/**
 * 首页轮播图点击：bannerType 1 资讯详情（relevance 为资讯 id），2 网页（relevance 为链接），其它不跳转
 */
public class BannerClickUtil {

    public static void click(Context context, String bannerType, String relevance) {
        // Null or empty relevance stops every type, even a known one.
        if (TextUtils.isEmpty(relevance)) {
            return;
        }
        // Constant-first equals lets a null bannerType fall through to no navigation.
        if ("1".equals(bannerType)) {
            NewsDetailActivcity.startActivity(context, relevance);
        } else if ("2".equals(bannerType)) {
            WebActivity.actionStart(context, relevance);
        }
    }
}
