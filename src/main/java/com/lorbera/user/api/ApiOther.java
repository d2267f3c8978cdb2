package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.ZtreeRegionModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints under HOST_SERVER + "/parent/Other" used by the user module. The OSS upload lives in
 * the framework's ApiOther.
 */
public class ApiOther {

    /**
     * 省份、地区、学校树
     */
    public static void getZtreeSchool(Context context, ApiBase.ResponseMoldel<List<ZtreeRegionModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        Map params = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/parent/Other/getZtreeSchool", params, responseMoldel);
    }
}
