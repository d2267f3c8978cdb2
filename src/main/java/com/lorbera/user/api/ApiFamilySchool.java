/*
 * Reads and changes whether one item of the parent's personal information is public. It does this
 * by POSTing a type, plus a state for updates, to two endpoints under the family-school path.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.UserWhiteModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 家校：个人信息的公开状态（type 1 白名单，2 工作单位，3 家庭住址）
 */
public class ApiFamilySchool {

    public static String getFamilySchoolUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/familySchool";
    }

    /**
     * The reply is a UserWhiteModel whose state is 1 when the item is public.
     */
    public static void getUserWhite(Context context, int type, ApiBase.ResponseMoldel<UserWhiteModel> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        ApiBase2.post(context, getFamilySchoolUrl() + "/getUserWhite", RequestEntityBuilder2.build(map), responseMoldel);
    }

    /**
     * The callback is typed Object, so the new state is not handed back and has to be read again
     * with getUserWhite.
     */
    public static void updateUserWhite(Context context, int type, int state, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("state", state);
        ApiBase2.post(context, getFamilySchoolUrl() + "/updateUserWhite", RequestEntityBuilder2.build(map), responseMoldel);
    }
}
