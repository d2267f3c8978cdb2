/*
 * Wraps each resource-library endpoint as a static method that posts through ApiBase2 and hands
 * the typed reply to the caller's ApiBase.ResponseMoldel callback. Every method follows the same
 * path: put its arguments into a HashMap under the server's field names, pass that map to
 * RequestEntityBuilder2.build, and post the returned map to a path under a base address. Most
 * paths hang off getRepositoryUrl, while the platform video, subject and version calls use the
 * micro-lesson base instead. The class has no fields, so no state is shared between calls, and
 * results arrive only through the callback.
 */
package com.lorbera.repository.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.DicModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.repository.model.LessonConditionModel;
import com.lorbera.repository.model.RepositoryDicModel;
import com.lorbera.repository.model.RepositoryHistoryModel;
import com.lorbera.repository.model.RepositoryModel;
import com.lorbera.repository.model.RepositorySearchResultTotalModel;
import com.lorbera.repository.model.RepositoryTotalModel;
import com.lorbera.repository.model.TeacherTotalModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源库接口
 */
public class ApiRepository {

    /**
     * Joins the host from BaseRequestConst with the resource prefix. Most endpoint names below are
     * appended to this result; for example, listHomeResource posts to HOST_SERVER +
     * "/parent/resource/listHomeResource".
     */
    public static String getRepositoryUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/resource";
    }

    /**
     * 首页资源库列表
     */
    public static void listHomeResource(Context context, String typeId, String stageCode, String gradeCode,
                                        String book, String versionCode, String subjectCode, String showState, int page,
                                        int count, ApiBase.ResponseMoldel<RepositoryTotalModel> responseMoldel) {
        // All nine filters go into the map even when a string argument is null. HashMap accepts
        // null values, so the map does not drop them.
        Map<String, Object> map = new HashMap<>();
        map.put("typeId", typeId);
        map.put("stageCode", stageCode);
        map.put("gradeCode", gradeCode);
        map.put("book", book);
        map.put("versionCode", versionCode);
        map.put("subjectCode", subjectCode);
        map.put("showState", showState);
        // page and count are boxed to Integer, so the map holds numbers rather than strings for
        // the paging fields.
        map.put("page", page);
        map.put("count", count);
        // Only the map returned by build is posted; the raw map built above is never sent
        // directly.
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/listHomeResource", oldRequestMap, responseMoldel);
    }

    /**
     * 我收藏的资源接口
     */
    public static void listCollectionResource(Context context, int page, int count, ApiBase.ResponseMoldel<RepositoryTotalModel> responseMoldel) {
        // Only paging is sent, so nothing in this request picks whose collection is listed.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/listCollectionResource", oldRequestMap, responseMoldel);
    }

    /**
     * 资源详情
     */
    public static void getResourceById(Context context, String resourceId, ApiBase.ResponseMoldel<RepositoryModel> responseMoldel) {
        // The single key "resourceId" selects one resource, and the reply is typed as one
        // RepositoryModel rather than a paged total.
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", resourceId);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/getResourceById", oldRequestMap, responseMoldel);
    }

    /**
     * 资源类型
     */
    public static void getResourceType(Context context, ApiBase.ResponseMoldel<List<DicModel>> responseMoldel) {
        // No parameters are needed, so an empty map is built and the reply is read as a list of
        // framework DicModel entries.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/getResourceType", oldRequestMap, responseMoldel);
    }

    /**
     * 条件过滤
     */
    public static void getResourceSearchCriteria(Context context, ApiBase.ResponseMoldel<LessonConditionModel> responseMoldel) {
        // The reply is LessonConditionModel, which bundles the type, stage, subject, version, view
        // and Chinese-book lists in one object.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/getResourceSearchCriteria", oldRequestMap, responseMoldel);
    }

    /**
     * 热门搜素
     */
    public static void listPopularSearch(Context context, ApiBase.ResponseMoldel<List<String>> responseMoldel) {
        // Parameterless; the reply is a plain list of search strings with no ids.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/listPopularSearch", oldRequestMap, responseMoldel);
    }

    /**
     * 历史搜索
     */
    public static void listHistorySearch(Context context, ApiBase.ResponseMoldel<List<RepositoryHistoryModel>> responseMoldel) {
        // History entries come back as RepositoryHistoryModel, which carries more than the bare
        // strings returned by listPopularSearch.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/listHistorySearch", oldRequestMap, responseMoldel);
    }

    /**
     * 搜素资源
     */
    public static void listResourceByKeywords(Context context, String typeId, String keywords, int page, int count, ApiBase.ResponseMoldel<RepositorySearchResultTotalModel> responseMoldel) {
        // typeId narrows the keyword search to one resource type. The reply type is
        // RepositorySearchResultTotalModel, not the RepositoryTotalModel used by the list calls.
        Map<String, Object> map = new HashMap<>();
        map.put("typeId", typeId);
        map.put("keywords", keywords);
        map.put("page", page);
        map.put("count", count);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/listResourceByKeywords", oldRequestMap, responseMoldel);
    }

    /**
     * 清空历史搜素
     */
    public static void batchDeleteHistorySearchAll(Context context, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // No ids are sent, so the request names the whole history rather than chosen entries. The
        // callback is typed Object because the reply body is not modelled.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/batchDeleteHistorySearchAll", oldRequestMap, responseMoldel);
    }

    /**
     * 删除某一条历史搜索
     */
    public static void deleteHistorySearchBySearchId(Context context, String id, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // The value goes out under the key "id", not "searchId", matching the server's field name.
        map.put("id", id);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/deleteHistorySearchBySearchId", oldRequestMap, responseMoldel);
    }


    /**
     * 收藏/取消收藏
     */
    public static void collectionResource(Context context, String resourceId, int type, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // One endpoint serves both collecting and uncollecting. The int type picks which one, and
        // the meaning of its values is set by the server, not here.
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", resourceId);
        map.put("type", type);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/collectionResource", oldRequestMap, responseMoldel);
    }

    /**
     * 我上传资源
     */
    public static void listMyUploadResource(Context context, int page, int count, ApiBase.ResponseMoldel<RepositoryTotalModel> responseMoldel) {
        // This has the same paging shape and reply type as listCollectionResource, but posts to
        // the upload list.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/listMyUploadResource", oldRequestMap, responseMoldel);
    }

    /**
     * 删除我上传的资源(批量)
     */
    public static void batchDeleteMyUploadResource(Context context, String ids, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // Several ids travel as one String under the key "ids", so any joining of several ids has
        // to happen before this call.
        map.put("ids", ids);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/batchDeleteMyUploadResource", oldRequestMap, responseMoldel);
    }


    /**
     * 添加下载资源
     */
    public static void addDownloadResource(Context context, String resourceId, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Reports one download by resource id. The reply is typed Object, so callers get no data
        // back beyond success or failure.
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", resourceId);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/addDownloadResource", oldRequestMap, responseMoldel);
    }

    /**
     * 获取平台视频列表
     */
    public static void platformPageListMicro(Context context, String stageId, String gradeId, String subjectId, String versionId, int page, int count, ApiBase.ResponseMoldel<TeacherTotalModel> responseMoldel) {
        // The filter keys here are stageId, gradeId, subjectId and versionId, unlike the *Code
        // keys that listHomeResource sends.
        Map<String, Object> map = new HashMap<>();
        map.put("stageId", stageId);
        map.put("gradeId", gradeId);
        map.put("subjectId", subjectId);
        map.put("versionId", versionId);
        map.put("page", page);
        map.put("count", count);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        // This posts to the micro-lesson base rather than getRepositoryUrl. The full path equals
        // ApiCommonRepository.getRepositoryUrl() plus "/platformPageListMicro".
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/micro/parentMicro/platformPageListMicro", oldRequestMap, responseMoldel);
    }


    /**
     * 条件过滤
     */
    public static void getStage(Context context, ApiBase.ResponseMoldel<LessonConditionModel> responseMoldel) {
        // Posts an empty body to the same endpoint as getResourceSearchCriteria and reads the
        // reply as LessonConditionModel. It is unrelated to ApiCommonRepository.getStage, which
        // returns a list of stages.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getRepositoryUrl() + "/getResourceSearchCriteria", oldRequestMap, responseMoldel);
    }

    /**
     * 科目
     */
    public static void getSubject(Context context, String stageState, ApiBase.ResponseMoldel<List<RepositoryDicModel>> responseMoldel) {
        Map<String, Object> map = new HashMap<>();
        // stageState is the only filter, so the subject list is requested per stage value.
        map.put("stageState", stageState);
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/micro/parentMicro/getSubject", oldRequestMap, responseMoldel);
    }

    /**
     * 版本
     */
    public static void getVersion(Context context, ApiBase.ResponseMoldel<List<RepositoryDicModel>> responseMoldel) {
        // No filter is sent, so the same version list is requested whatever stage or subject is
        // selected.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> oldRequestMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/micro/parentMicro/getVersion", oldRequestMap, responseMoldel);
    }


}
