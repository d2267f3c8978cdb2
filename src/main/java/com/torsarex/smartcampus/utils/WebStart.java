/*
 * Opens an in-app web page in NativeWebActivity. The URL is the H5 server address with a page
 * query added. A data map goes with it, holding device info, the logged-in user's and current
 * student's fields, and any caller parameters. The string overload first parses key=value pairs
 * joined by "&" into a page name and a parameter map.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;
import android.widget.Toast;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.DeviceUtils;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;

import java.util.HashMap;
import java.util.Map;

public class WebStart {
    /**
     * Example: "page=score&id=5&x" gives page "score" and map {id=5}. The "x" part has no "=" and
     * is skipped. Splitting at the first "=" keeps later "=" in the value, and a repeated key
     * keeps its last value.
     */
    public static void startAppWebByUrlParams(Context mContext,String str) {
        if (str==null||str.length()==0) {
            Toast.makeText(mContext,"参数为空" ,Toast.LENGTH_SHORT).show();
            return ;
        }
        String[] strs=str.split("&");

        Map<String, String> map = new HashMap<>();
        String page=null;
        for(String param:strs){
            int index=param.indexOf("=");
            if(index!=-1){
                String key=param.substring(0,index);
                String value=param.substring(index+1);
                if(key.equals("page")){
                    page=value;
                }else{
                    map.put(key,value);
                }
            }
        }
        if(page!=null){
            startAppWeb(mContext,page,map);
        }else{
            Toast.makeText(mContext,"未配置页面参数" ,Toast.LENGTH_SHORT).show();
        }
    }

    public static void startAppWeb(Context mContext,String page){

        startAppWeb(mContext,page,null);
    }

    public static void startAppWeb(Context mContext, String page, Map<String, String> map) {

        // page is appended as-is, with no URL encoding.
        String url=  FrameworkLibManager.getLibListener().getH5ServerAddr()+"?page="+page;
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("version", AppUtil.getAppVersionName(mContext));
        dataMap.put("platform", "android");
        dataMap.put("deviceNo", DeviceUtils.getDeviceId(mContext));
        dataMap.put("deviceName", DeviceUtils.getDeviceModel());

        UserModel userModel = UserPreferences.getUserInfo();
        StudentModel studentModel = UserPreferences.getCurrentStudent();
        // User fields are added only when user info exists, so a logged-out call has no userId or
        // token from here.
        if (userModel != null) {
            dataMap.put("userId", userModel.getRealUserId());
            dataMap.put("token", userModel.getToken());
            dataMap.put("appType", String.valueOf(2));
        }
        if (studentModel != null) {
            dataMap.put("studentId", "" + studentModel.getStudentId());
            dataMap.put("clazzId", "" + studentModel.getClazzId());
            dataMap.put("clazzName", studentModel.getClazzName());
            dataMap.put("schoolId", "" + studentModel.getSchoolId());
            dataMap.put("gradeId", "" + studentModel.getGradeId());
        }
        // Caller entries are copied last, so a key such as token or studentId in map replaces the
        // value set above.
        if(map!=null){
            for(String key:map.keySet()){
                dataMap.put(key,map.get(key));
            }
        }else{
            // The fixed token is added only when map is null and no user token was set. A non-null
            // map without a user leaves token out.
            if(!dataMap.containsKey("token"))
                dataMap.put("token", "temp111");
        }
        NativeWebActivity.actionStart(mContext, url, dataMap);

    }

}
