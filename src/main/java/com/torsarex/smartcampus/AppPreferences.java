/*
 * Stores app-level values through BasePreferences. One unsent watch-time record is kept as a whole
 * object under a fixed key, and a separate per-user flag records the charges dialog.
 */
package com.torsarex.smartcampus;

import com.lorbera.framework.BasePreferences;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;

/**
 * 应用层持久化数据：“看我”未上传的观看时长、收费说明弹框是否已显示
 */
public class AppPreferences extends BasePreferences {

    private static final String KEY_LIVE_TIME_DATA = "lookme_live_time_data";
    /**
     * This is a prefix: the user id is appended, so each user gets a separate flag, for example
     * the prefix followed by "42".
     */
    private static final String KEY_LOOKME_CHARGES_SHOWED = "lookme_charges_showed_";

    /**
     * 未上传的观看时长，没有时为 null
     */
    public static LookmeVideoPlayedModel getLiveTimeDataAsModel() {
        return get(KEY_LIVE_TIME_DATA, LookmeVideoPlayedModel.class);
    }

    public static void setLiveTimeData(LookmeVideoPlayedModel model) {
        set(KEY_LIVE_TIME_DATA, model);
    }

    public static void removeLiveTimeData() {
        remove(KEY_LIVE_TIME_DATA);
    }

    /**
     * 该用户是否已看过“看我”收费说明弹框
     */
    public static boolean isLookmeChargesShowed(String userId) {
        // The default is false, so a user with no stored flag is treated as not having seen the
        // dialog yet.
        return getPrefs().getBoolean(KEY_LOOKME_CHARGES_SHOWED + userId, false);
    }

    public static void setLookmeChargesShowed(String userId, boolean showed) {
        submit(getPrefs().edit().putBoolean(KEY_LOOKME_CHARGES_SHOWED + userId, showed));
    }
}
