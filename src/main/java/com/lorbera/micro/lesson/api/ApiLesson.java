/*
 * Wraps the parent-side HTTP endpoints for micro lessons, preview tasks, pricing and orders, and
 * question discussions as static methods. Each method copies its arguments into a fresh HashMap,
 * turns that map into a body with RequestEntityBuilder2.build, and hands the body to ApiBase2.post
 * along with the caller's ApiBase.ResponseMoldel callback. The URL is one of four prefixes built
 * from BaseRequestConst.HOST_SERVER, followed by an endpoint path. The class keeps no state, so
 * the methods can be called in any order. They are linked only by ids: values a caller reads from
 * one callback, such as micro, chapter, dynamic, note or order ids, are passed as arguments to
 * other methods.
 */
package com.lorbera.micro.lesson.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.lesson.model.ExercisesModel;
import com.lorbera.micro.lesson.model.InviteModel;
import com.lorbera.micro.lesson.model.LecturerModel;
import com.lorbera.micro.lesson.model.LessonBuySubjectResultModel;
import com.lorbera.micro.lesson.model.LessonBuyTimeResultModel;
import com.lorbera.micro.lesson.model.LessonBuyTipModel;
import com.lorbera.micro.lesson.model.LessonBuyTypeModel;
import com.lorbera.micro.lesson.model.LessonConfigModel;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.LessonLearningRecordModel;
import com.lorbera.micro.lesson.model.LessonNoteResultModel;
import com.lorbera.micro.lesson.model.LessonPlaceOrderModel;
import com.lorbera.micro.lesson.model.LessonPlaceOrderVipModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.model.LessonSubjectModel;
import com.lorbera.micro.lesson.model.MicLessonResultModel;
import com.lorbera.micro.lesson.model.MicroStudentVO;
import com.lorbera.micro.lesson.model.MyLessonModel;
import com.lorbera.micro.lesson.model.MyOrderListModel;
import com.lorbera.micro.lesson.model.OperationPrincipleModel;
import com.lorbera.micro.lesson.model.QuestionDetailModel;
import com.lorbera.micro.lesson.model.QuestionFirstModal;
import com.lorbera.micro.lesson.model.QuestionListModel;
import com.lorbera.micro.lesson.model.QuestionSecondModal;
import com.lorbera.micro.lesson.model.StudentLikeVideoModel;
import com.lorbera.micro.lesson.model.SubjectRepresentativeDetailModel;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;
import com.lorbera.micro.lesson.model.TaskResultMoudel;
import com.lorbera.micro.lesson.model.TremListModel;
import com.lorbera.micro.lesson.model.VideoCollectFlowModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder: nothing is instantiated, and each call builds its own params map. Concurrent
 * calls therefore share nothing inside this class.
 */
public class ApiLesson {
    /**
     * Prefix for the general lesson endpoints. For example, getLessonUrl() + "/getTermList" gives
     * HOST_SERVER followed by "/micro/parentMicro/getTermList". The string is built anew on every
     * call, not cached in a field.
     */
    public static String getLessonUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/parentMicro";
    }

    /**
     * Prefix for the preview-task endpoints. Only submitTask, getTaskSubject, getTaskDetails and
     * getAssignTaskList append to it.
     */
    public static String getTaskUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/parentPreviewTask";
    }

    /**
     * Prefix for the pricing, order and refund endpoints: order list, refund, charge models,
     * time/subject details and orders, and tips.
     */
    public static String getLessonBuyUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/parentMicroSubjectPrice";
    }

    /**
     * Prefix for the question-discussion endpoints: dynamics, first- and second-level comments,
     * likes, attention, invitations, grading and deletions.
     */
    public static String getBaseUrl() {
        return BaseRequestConst.HOST_SERVER + "/parent/micro";
    }

    /**
     * 任务提交回复
     *
     * @param context
     * @param taskId          任务id
     * @param knowledgeReply  知识点回复
     * @param description     描述
     * @param images          图片，用逗号隔开
     * @param videos          视频
     * @param voices          语音
     * @param files           文档
     * @param responseMoldel
     */
    public static void submitTask(Context context, String taskId, String knowledgeReply, String description, String images, String videos,
                                  String voices, String files, final ApiBase.ResponseMoldel<Object> responseMoldel) {
        // All seven fields are put even when null, because HashMap accepts null values. What the
        // body builder then does with a null entry is decided in RequestEntityBuilder2, not here.
        // Images are sent as the caller's single comma-joined string and are not split or checked
        // in this method.
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("knowledgeReply", knowledgeReply);
        params.put("description", description);
        params.put("images", images);
        params.put("videos", videos);
        params.put("voices", voices);
        params.put("files", files);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getTaskUrl() + "/replyPublishTask", body, responseMoldel);
    }


    /**
     * app任务配置科目接口
     *
     * @param context
     * @param responseMoldel
     */
    public static void getTaskSubject(Context context, final ApiBase.ResponseMoldel<List<LessonSubjectModel>> responseMoldel) {
        // An empty map still goes through RequestEntityBuilder2.build, so this call uses the same
        // body-building path as the calls that do send fields. The path "/getSubject" is also used
        // by getSubject, but here it is appended to the task prefix and no stageState is sent.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getTaskUrl() + "/getSubject", body, responseMoldel);
    }


    /**
     * app后台平台任务基本信息
     *
     * @param context
     * @param id             id
     * @param responseMoldel 回参
     */
    public static void getTaskDetails(Context context, String id, final ApiBase.ResponseMoldel<TaskDetailsMoudel> responseMoldel) {
        // The id goes under the key "Id" with a capital I, unlike "id" in the note and comment
        // calls. The key string is exactly what enters the body, so changing its case changes the
        // request.
        Map<String, Object> params = new HashMap<>();
        params.put("Id", id);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getTaskUrl() + "/getPublishTaskInfo", body, responseMoldel);
    }


    /**
     * app任务列表
     *
     * @param context
     * @param type           任务类型
     * @param responseMoldel
     */
    public static void getAssignTaskList(Context context, String subjectId, int type, int state, int page, int count, final ApiBase.ResponseMoldel<TaskResultMoudel> responseMoldel) {
        // The int arguments type, state, page and count are autoboxed to Integer on put, so they
        // always appear as numbers. subjectId is put even if null or empty; there is no filter
        // like the one in pageListMicro.
        Map<String, Object> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("type", type);
        params.put("state", state);
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getTaskUrl() + "/pagePreviewTask", body, responseMoldel);
    }


    /**
     * 学期列表
     *
     * @param context
     */
    public static void getTremList(Context context, final ApiBase.ResponseMoldel<ArrayList<TremListModel>> responseMoldel) {

        // No filter fields are sent. The result is declared as an ArrayList of TremListModel, not
        // a plain List.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getTermList", body, responseMoldel);
    }


    /**
     * 获取ai练习
     *
     * @param context
     */
    public static void getAiExercises(Context context, String microId, final ApiBase.ResponseMoldel<ArrayList<ExercisesModel>> responseMoldel) {

        // Sends only microId, on the lesson prefix. The callback is typed to an ArrayList of
        // ExercisesModel.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getAiExercises", body, responseMoldel);

    }

    /**
     * 分页获取微课信息
     *
     * @param context
     * @param subjectId 科目id
     * @param termId    学期id
     * @param page      页数
     * @param count     条数
     */
    public static void pageListMicro(Context context, String subjectId, String termId, int page, int count, final ApiBase.ResponseMoldel<MicLessonResultModel> responseMoldel) {

        // Builds a paged lesson query. subjectId, page and count are always present, while termId
        // is optional.
        Map<String, Object> params = new HashMap<>();
        params.put("subjectId", subjectId);
        // TextUtils.isEmpty is true for null and for "", so in both cases the termId key is left
        // out rather than sent blank. A value of " " is not empty and would be sent as is.
        if (!TextUtils.isEmpty(termId)) {
            params.put("termId", termId);
        }
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/pageListMicro", body, responseMoldel);

    }

    /**
     * 微课配置
     *
     * @param context
     */
    public static void getMicroConfig(Context context, final ApiBase.ResponseMoldel<LessonConfigModel> responseMoldel) {

        // Parameterless fetch of lesson configuration, posted with an empty map through the same
        // builder as the other calls.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getMicroConfig", body, responseMoldel);

    }

    /**
     * 购买微课会员
     *
     * @param context        上下文
     * @param price          价格
     * @param type           支付类型：1.支付宝 2微信
     * @param responseMoldel 回调
     */
    public static void addMicroVipOrder(Context context, int price, int type, final ApiBase.ResponseMoldel<LessonPlaceOrderVipModel> responseMoldel) {

        // price and type are ints, so they are boxed to Integer and cannot be null. For example,
        // price 30 and type 2 put the entries price=30 and type=2. The reply is typed as
        // LessonPlaceOrderVipModel, a separate model from the LessonPlaceOrderModel used by the
        // other order calls.
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        params.put("type", type);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/addMicroVipOrder", body, responseMoldel);

    }


    /**
     * 获取我的学习记录信息
     *
     * @param context
     */
    public static void getLearningRecord(Context context, final ApiBase.ResponseMoldel<LessonLearningRecordModel> responseMoldel) {

        // Parameterless; the caller's identity is not added here. Compare myLearningRecord, which
        // sends a subject and paging for a list view.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getLearningRecord", body, responseMoldel);

    }

    /**
     * 获取科目
     *
     * @param context        上下文
     * @param responseMoldel 回调
     */
    public static void getSubject(Context context, int stageState, final ApiBase.ResponseMoldel<List<LessonSubjectModel>> responseMoldel) {

        // stageState is an int, so it is always sent, including 0. Same path name as
        // getTaskSubject, but on the lesson prefix.
        Map<String, Object> params = new HashMap<>();
        params.put("stageState", stageState);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getSubject", body, responseMoldel);

    }


    /**
     * 搜索接口
     *
     * @param context
     * @param name
     * @param type
     * @param page
     * @param count
     * @param responseMoldel
     */
    public static void queryPageListMicro(Context context, String name, Integer type, int page, int count, final ApiBase.ResponseMoldel<LessonResultModel> responseMoldel) {

        // type is an Integer, not an int, so a caller can pass null. The "type" key is still put
        // with a null value. name is likewise put whether null or empty.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("type", type);
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/queryPageListMicro", body, responseMoldel);

    }

    /**
     * 获取微课基本信息
     *
     * @param context
     * @param microId
     * @param responseMoldel
     */
    public static void getMicroInfo(Context context, String microId, final ApiBase.ResponseMoldel<LessonIntroModel> responseMoldel) {

        // Single-id lookup. The microId used here is the same key that getCatalogue,
        // getMicroNoteList and the order calls send for the same lesson.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getMicroInfo", body, responseMoldel);

    }

    /** 获取学科代表信息
     * @param context
     * @param microId
     * @param responseMoldel
     */
    public static void getSubjectRepresentative(Context context, String microId, final ApiBase.ResponseMoldel<MicroStudentVO> responseMoldel) {

        // Posts microId to the lesson prefix, and the callback is typed to MicroStudentVO. Compare
        // getStudentPush, whose callback uses SubjectRepresentativeDetailModel and which is keyed
        // by a push record instead.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getSubjectRepresentative", body, responseMoldel);

    }

    /**
     * 添加日志
     *
     * @param context
     * @param microId        微课ID
     * @param content        内容
     * @param responseMoldel 回调
     */
    public static void addSummary(Context context, String microId, String content, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // Both fields are put without length or emptiness checks; any validation of content
        // happens outside this method.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        params.put("content", content);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/addSummary", body, responseMoldel);

    }

    /**
     * 主题学习推送详情
     *
     * @param context        上下文
     * @param pushRecordId   Id
     * @param responseMoldel 回调
     */
    public static void getStudentPush(Context context, String pushRecordId, final ApiBase.ResponseMoldel<SubjectRepresentativeDetailModel> responseMoldel) {

        // Keyed by pushRecordId, not by microId, so the caller needs the push record's own id.
        Map<String, Object> params = new HashMap<>();
        params.put("pushRecordId", pushRecordId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getStudentPush", body, responseMoldel);

    }

    /**
     * 获取主讲介绍老师详情
     *
     * @param context        上下文
     * @param teacherId      老师ID
     * @param page           页数
     * @param count          条数
     * @param responseMoldel
     */
    public static void getTeacherInfo(Context context, String teacherId, int page, int count, final ApiBase.ResponseMoldel<LecturerModel> responseMoldel) {

        // Combines a teacher lookup with paging. page and count are boxed ints, for example
        // page=1, count=10, sent beside teacherId in one body.
        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", teacherId);
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getTeacherInfo", body, responseMoldel);

    }

    /**
     * 获取微课目录
     *
     * @param context        上下文
     * @param microId        id
     * @param responseMoldel 回调
     */
    public static void getCatalogue(Context context, String microId, final ApiBase.ResponseMoldel<List<LessonDirUnitModel>> responseMoldel) {

        // Returns the list of LessonDirUnitModel for one lesson.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getCatalogue", body, responseMoldel);

    }

    /**
     * 获取微课目录统计信息
     *
     * @param context        上下文
     * @param microId        id
     * @param responseMoldel 回调
     */
    public static void getCatalogueStatistics(Context context, String microId, final ApiBase.ResponseMoldel<List<LessonDirUnitModel>> responseMoldel) {

        // Same argument and callback type as getCatalogue and only the path differs, so a caller
        // can fill the same List<LessonDirUnitModel> shape from either call.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getCatalogueStatistics", body, responseMoldel);

    }


    /**
     * 订单
     *
     * @param context        上下文
     * @param microId        微课ID
     * @param chapterId      章节ID
     * @param type           类型1.购买巴士小度券兑换 2找父母兑换代码
     * @param price          类型1.价格  类型2.0
     * @param key            类型1.密匙  类型2.null
     * @param responseMoldel 回调
     */
    public static void addMicroOrder(Context context, String microId, String chapterId, Integer type, Integer price, String key, final ApiBase.ResponseMoldel<LessonPlaceOrderModel> responseMoldel) {

        // Five keys are always put, whatever the type. type and price are Integer, so nulls are
        // passed through unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        // The chapter id is stored under the key "chapteId", without the r. The same spelling is
        // used in addLearningRecord, addMicroNote, getMicroNoteList and addMicroGrade, while
        // getCommentPageList, addDynamic and studnetCollectVideo use "chapterId". Keep each call's
        // key as written, because it is the key that enters the body.
        params.put("chapteId", chapterId);
        params.put("type", type);
        params.put("price", price);
        params.put("key", key);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/addMicroOrder", body, responseMoldel);

    }

    /**
     * 购买微课
     *
     * @param context        上下文
     * @param microId        微课ID
     * @param price          价格
     * @param key            密匙
     * @param responseMoldel 回调
     */
    public static void addPlatfromMicroOrder(Context context, String microId, String price, String key, final ApiBase.ResponseMoldel<LessonPlaceOrderModel> responseMoldel) {

        // Unlike addMicroOrder, price is a String here and no chapter or type is sent. The reply
        // uses the same LessonPlaceOrderModel type.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        params.put("price", price);
        params.put("key", key);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/addPlatfromMicroOrder", body, responseMoldel);

    }


    /**
     * 记录学习
     *
     * @param microId 微课ID
     * @param type    类型 0：开始学习 1：学习中 2结束学习
     * @param time    持续的时间
     */
    public static void addLearningRecord(Integer structure, String microId, String chapterId, String contentId, int type, long time, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // structure is a boxed Integer that can be null. time is a long, so it becomes a Long in
        // the map, for example 125000L. chapterId again uses the "chapteId" key.
        Map<String, Object> params = new HashMap<>();
        params.put("structure", structure);
        params.put("microId", microId);
        params.put("chapteId", chapterId);
        params.put("contentId", contentId);
        params.put("type", type);
        params.put("time", time);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        // This call and getMicroUrlByObjectName are the only ones that use the post overload
        // without a Context. That is why this method takes no Context parameter.
        ApiBase2.post(getLessonUrl() + "/addLearningRecord", body, responseMoldel);
    }


    /**
     * 根据对象名获取微课地址
     *
     * @param objectName     对象名
     * @param responseMoldel 回调
     */
    public static void getMicroUrlByObjectName(String objectName, final ApiBase.ResponseMoldel<String> responseMoldel) {
        // The key is "ObjectName" with a capital O. Like addLearningRecord, it posts without a
        // Context. The reply is declared as a plain String.
        Map<String, Object> params = new HashMap<>();
        params.put("ObjectName", objectName);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(getLessonUrl() + "/getMicroUrlByObjectName", body, responseMoldel);

    }

    /**
     * 添加笔记
     *
     * @param microId        微课ID
     * @param chapterId      章节ID
     * @param contentId      知识点id
     * @param type           笔记类型 1 知识点 2批注
     * @param title          题目
     * @param content        内容
     * @param time           时间;
     * @param responseMoldel
     */
    public static void addMicroNote(Context context, String microId, String chapterId, String contentId, int type, String title, String content, long time, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // Seven fields are put, with the chapter under "chapteId". type is an int and time a long,
        // so both are boxed. For example, type 1 and time 42000 give the entries type=1 and
        // time=42000.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        params.put("chapteId", chapterId);
        params.put("contentId", contentId);
        params.put("type", type);
        params.put("title", title);
        params.put("content", content);
        params.put("time", time);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/addMicroNote", body, responseMoldel);
    }


    /**
     * 编辑笔记
     *
     * @param context        上下文
     * @param id             ID
     * @param title          题目
     * @param content        内容
     * @param responseMoldel 回调
     */
    public static void changeMicroNote(Context context, String id, String title, String content, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // The method is named changeMicroNote, but the path appended is "/updateMicroNote". Only
        // id, title and content are sent, so a note's type, chapter and time stay as they were set
        // by addMicroNote.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("title", title);
        params.put("content", content);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/updateMicroNote", body, responseMoldel);
    }

    /**
     * 删除笔记
     *
     * @param id             id
     * @param responseMoldel 回调
     */
    public static void deletedMicroNote(Context context, String id, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // Posts only the note id. The path is "/deletedMicroNote", spelled as written.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/deletedMicroNote", body, responseMoldel);
    }


    /**
     * 获取笔记列表
     *
     * @param context        上下文
     * @param contentId      知识点id
     * @param microId        微课ID
     * @param chapterId      章节ID
     * @param page           页数
     * @param count          条数
     * @param responseMoldel 回调
     */
    public static void getMicroNoteList(Context context, String contentId, String microId, String chapterId, int page, int count, final ApiBase.ResponseMoldel<LessonNoteResultModel> responseMoldel) {

        // microId, page, contentId and count are always put, but chapteId only when chapterId is
        // non-empty. contentId has no such check, so a null contentId is still put as a null
        // entry.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        // Same null-or-"" rule as termId in pageListMicro. Leaving the key out is how a caller
        // asks for notes without restricting them to a chapter.
        if (!TextUtils.isEmpty(chapterId)) {
            params.put("chapteId", chapterId);
        }
        params.put("page", page);
        params.put("contentId", contentId);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getMicroNoteList", body, responseMoldel);

    }


    /**
     * 评分
     *
     * @param type           类型 1 整体 2大章节
     * @param microId        微课ID
     * @param chapterId      章节ID
     * @param grade          评分
     * @param responseMoldel 回调
     */
    public static void addMicroGrade(Context context, Integer type, String microId, String chapterId, int grade, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // type is an Integer and may be null; grade is an int. The chapter goes under "chapteId",
        // even when type selects a grade for the whole lesson.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("microId", microId);
        params.put("chapteId", chapterId);
        params.put("grade", grade);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/addMicroGrade", body, responseMoldel);
    }


    /**
     * 提问讨论列表
     *
     * @param context
     * @param ifLookMe       1全部 2只看该科老师 3只看我的 4只看视频弹出问题
     * @param microId
     * @param chapterId
     * @param page
     * @param count
     * @param responseMoldel
     */
    public static void getCommentPageList(Context context, String ifLookMe, String microId, String chapterId, int page, int count, final ApiBase.ResponseMoldel<QuestionListModel> responseMoldel) {

        // ifLookMe is taken as a String, not an int, so the filter values go into the body as
        // text, for example "3" rather than 3. The chapter uses the key "chapterId" in full here,
        // unlike the lesson calls.
        Map<String, Object> params = new HashMap<>();
        params.put("ifLookMe", ifLookMe);
        params.put("microId", microId);
        params.put("chapterId", chapterId);
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/appPageList", body, responseMoldel);

    }

    /**
     * 提问讨论发动态问题
     *
     * @param context
     * @param title
     * @param text           文字
     * @param images         图片用逗号隔开206141715138EGFG
     * @param microId        微课ID
     * @param chapterId      章节ID
     * @param voice          语音图片和语音必传一个
     * @param time           语音时长和语音必传一个
     * @param responseMoldel
     */
    public static void addDynamic(Context context, String title, String text, String images, String microId, String chapterId, String voice, String time, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // The time argument is stored under "voiceTime", not "time". This method does not check
        // that either images or voice is present, and all seven keys are put as given.
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("text", text);
        params.put("images", images);
        params.put("microId", microId);
        params.put("chapterId", chapterId);
        params.put("voice", voice);
        // The parameter is named time but the body key is voiceTime; addCommentFirst and
        // addCommentSecond use the same mapping.
        params.put("voiceTime", time);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addDynamic", body, responseMoldel);

    }

    /**
     * 点赞
     *
     * @param context          上下文
     * @param dynamicId        动态ID
     * @param dynamicResponses 回调
     */
    public static void addDynamicLike(Context context, String dynamicId, final ApiBase.ResponseMoldel<Object> dynamicResponses) {

        // Posts only dynamicId, to "/addDynamicLike" on the discussion prefix.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addDynamicLike", body, dynamicResponses);

    }

    /**
     * 添加一级评论点赞
     *
     * @param context          上下文
     * @param dynamicId        Id
     * @param dynamicResponses 回调
     */
    public static void addDynamicFristLike(Context context, String dynamicId, final ApiBase.ResponseMoldel<Object> dynamicResponses) {

        // Same one-field body as addDynamicLike; only the path differs. The id passed here goes
        // under the key dynamicId, whatever kind of item it identifies.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addDynamicFristLike", body, dynamicResponses);

    }

    /**
     * 添加二级评论点赞
     *
     * @param context          上下文
     * @param dynamicId        Id
     * @param dynamicResponses 回调
     */
    public static void addDynamicSecondLike(Context context, String dynamicId, final ApiBase.ResponseMoldel<Object> dynamicResponses) {

        // Same body shape as the other two like calls. The caller chooses the level only by
        // choosing the method, because no level field is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addDynamicSecondLike", body, dynamicResponses);

    }

    /**
     * 一级评论
     *
     * @param context        上下文
     * @param dynamicId      dynamicId
     * @param text           文字
     * @param images         图片用逗号隔开206141715138EGFG
     * @param time           语音时长和语音必传一个
     * @param responseMoldel 回调
     */
    public static void addCommentFirst(Context context, String dynamicId, String text, String images, String voice, String time, final ApiBase.ResponseMoldel<QuestionFirstModal> responseMoldel) {

        // Returns a QuestionFirstModal, so the caller gets the created comment back instead of an
        // Object acknowledgement. voice and time map to "voice" and "voiceTime" as in addDynamic.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("text", text);
        params.put("images", images);
        params.put("voice", voice);
        params.put("voiceTime", time);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addCommentFirst", body, responseMoldel);

    }

    /**
     * 二级评论
     *
     * @param context        上下文
     * @param toId           例如：回复1的评论，就传1的ID，要是回复楼主就传空
     * @param commentId      1776221724149JTVJ
     * @param text           文字
     * @param images         图片用逗号隔开206141715138EGFG
     * @param time           语音时长和语音必传一个
     * @param responseMoldel 回调
     */
    public static void addCommentSecond(Context context, String toId, String commentId, String text, String images, String voice, String time, final ApiBase.ResponseMoldel<QuestionSecondModal> responseMoldel) {

        // toId is put even when null, which is how the reply-to-the-top-level case reaches the
        // body. commentId is the first-level comment this reply belongs under.
        Map<String, Object> params = new HashMap<>();
        params.put("toId", toId);
        params.put("commentId", commentId);
        params.put("text", text);
        params.put("images", images);
        params.put("voice", voice);
        params.put("voiceTime", time);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addCommentSecond", body, responseMoldel);

    }

    /**
     * 微课我的订单列表
     *
     * @param context        上下文
     * @param page           页数
     * @param count          条数
     * @param responseMoldel 回调
     */
    public static void microOrderPageList(Context context, int page, int count, final ApiBase.ResponseMoldel<MyOrderListModel> responseMoldel) {

        // Paged order list, sent to the pricing prefix and not to the lesson prefix.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/microOrderPageList", body, responseMoldel);

    }

    /**
     * 申请退款
     *
     * @param context        上下文
     * @param orderNumber    订单ID
     * @param responseMoldel 回调
     */
    public static void applyRefund(Context context, String orderNumber, final ApiBase.ResponseMoldel<String> responseMoldel) {

        // The only key is orderNumber. The callback is typed to a plain String.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/applyRefund", body, responseMoldel);

    }

    /**
     * 我的微课列表
     *
     * @param context        上下文
     * @param page           页数
     * @param count          条数
     * @param responseMoldel 回调
     */
    public static void myListMicro(Context context, int page, int count, final ApiBase.ResponseMoldel<MyLessonModel> responseMoldel) {

        // page and count are the only fields; both are boxed ints.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/myListMicro", body, responseMoldel);

    }

    /**
     * 我的学习记录
     *
     * @param context        上下文
     * @param page           页数
     * @param count          条数
     * @param responseMoldel 回调
     */
    public static void myLearningRecord(Context context, String subjectId, int page, int count, final ApiBase.ResponseMoldel<LessonResultModel> responseMoldel) {

        // Unlike getLearningRecord, this call is paged and filtered by subjectId, and it returns
        // the same LessonResultModel type as queryPageListMicro.
        Map<String, Object> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("page", page);
        params.put("count", count);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/myLearningRecord", body, responseMoldel);

    }


    /**
     * app提问讨论详情
     *
     * @param context        上下文
     * @param dynamicId      提问id
     * @param responseMoldel 回调
     */
    public static void getDynamicMicroInfo(Context context, String dynamicId, final ApiBase.ResponseMoldel<QuestionDetailModel> responseMoldel) {

        // Single-id lookup on the discussion prefix, returning QuestionDetailModel.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/getDynamicMicroInfo", body, responseMoldel);

    }

    /**
     * 关注
     *
     * @param context        上下文
     * @param dynamicId      动态ID
     * @param state          状态 1.关注 2取消关注
     * @param responseMoldel 回调
     */
    public static void addAttention(Context context, String dynamicId, String state, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // state is a String, so "1" or "2" is sent as text. Following and unfollowing share this
        // one path.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("state", state);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addAttention", body, responseMoldel);

    }

    /**
     * 关闭问题
     *
     * @param context        上下文
     * @param id             id
     * @param responseMoldel 回调
     */
    public static void closeDynamic(Context context, String id, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // The key is "id", not "dynamicId", even though the target is a discussion item.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/closeDynamic", body, responseMoldel);

    }

    /**
     * App邀请答疑（获取用于邀请答疑）
     *
     * @param context        上下文
     * @param dynamicId      Id
     * @param responseMoldel 回函
     */
    public static void getInviteAnswerUser(Context context, String dynamicId, final ApiBase.ResponseMoldel<List<InviteModel>> responseMoldel) {

        // Fetches the candidates that inviteAnswer later receives as userId values.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/getInviteAnswerUser", body, responseMoldel);

    }

    /**
     * App邀请答疑邀请（点击邀请）
     *
     * @param context        上下文
     * @param dynamicId      dynamicId
     * @param type           类型 1.邀请 2取消
     * @param userId         userId
     * @param responseMoldel 回调
     */
    public static void inviteAnswer(Context context, String dynamicId, String type, String userId, final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // type is a String and is sent as text; inviting and cancelling use the same path and
        // differ only in that value.
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("type", type);
        params.put("userId", userId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/inviteAnswer", body, responseMoldel);

    }

    /**
     * app评价接口
     *
     * @param context
     * @param remarkOnId     点击对象的主键
     * @param grade          评分
     * @param responseMoldel
     */
    public static void addRemarkOnGrade(Context context, String remarkOnId, float grade, final ApiBase.ResponseMoldel<String> responseMoldel) {

        // grade is a float, boxed to Float, so fractional scores such as 4.5f reach the body
        // unrounded.
        Map<String, Object> params = new HashMap<>();
        params.put("remarkOnId", remarkOnId);
        params.put("grade", grade);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/addRemarkOnGrade", body, responseMoldel);

    }

    /** 删除一级评论
     * @param context
     * @param id
     * @param responseMoldel
     */
    public static void deletedCommentFirst(Context context, String id,  final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // Keyed by "id"; the level is chosen by the path "/deletedCommentFirst".
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/deletedCommentFirst", body, responseMoldel);

    }

    /** 删除二级评论
     * @param context
     * @param id
     * @param responseMoldel
     */
    public static void deletedCommentSecond(Context context, String id,  final ApiBase.ResponseMoldel<Object> responseMoldel) {

        // Same body as deletedCommentFirst; only the path differs.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getBaseUrl() + "/deletedCommentSecond", body, responseMoldel);

    }

    /**
     * 服务会员-收费模式
     *
     * @param context        上下文
     * @param responseMoldel 回调
     */
    public static void listChargeModel(Context context, final ApiBase.ResponseMoldel<List<LessonBuyTypeModel>> responseMoldel) {

        // Parameterless list of charge models, posted to the pricing prefix.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/listChargeModel", body, responseMoldel);

    }

    /**
     * 按时收费模式详情
     *
     * @param context        上下文
     * @param responseMoldel 回调
     */
    public static void getTimeBuyDetail(Context context, final ApiBase.ResponseMoldel<LessonBuyTimeResultModel> responseMoldel) {

        // Parameterless detail call, typed to LessonBuyTimeResultModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/getTimeBuyDetail", body, responseMoldel);

    }


    /**
     * 包科模式详情
     *
     * @param context        上下文
     * @param responseMoldel 回调
     */
    public static void getSubjectBuyDetail(Context context, final ApiBase.ResponseMoldel<LessonBuySubjectResultModel> responseMoldel) {

        // Parameterless detail call, typed to LessonBuySubjectResultModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/getSubjectBuyDetail", body, responseMoldel);

    }

    /**
     * 包科收费模式生成订单
     *
     * @param context        上下文
     * @param price          价格
     * @param productId      产品ID
     * @param subjectType    1 国语 2数学 3英语 4地理，5物理，6化学，7政治，8语文，9古文，10历史，11生物。
     * @param padType        支付类型 1支付宝 2微信
     * @param responseMoldel 回调
     */
    public static void addSubjectOrder(Context context, double price, String productId, int subjectType, String padType, final ApiBase.ResponseMoldel<LessonPlaceOrderModel> responseMoldel) {

        // price is a double, boxed to Double, for example 99.0. The payment selector goes under
        // the key "padType", as spelled, and is a String. subjectType is an int and cannot be
        // null.
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        params.put("productId", productId);
        params.put("subjectType", subjectType);
        params.put("padType", padType);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/addSubjectOrder", body, responseMoldel);

    }


    /**
     * 按时收费模式下单
     *
     * @param context   上下文
     * @param price     价格
     * @param productId 产品ID
     * @param padType   支付类型 1支付宝 2微信
     * @param callback  回调
     */
    public static void addTimeOrder(Context context, double price, String productId, String padType, final ApiBase.ResponseMoldel<LessonPlaceOrderModel> callback) {

        // Same fields as addSubjectOrder minus subjectType. Both return LessonPlaceOrderModel, so
        // a single payment-result handler can serve either order kind.
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        params.put("productId", productId);
        params.put("padType", padType);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/addTimeOrder", body, callback);

    }

    /**
     * 获取微课服务广告位
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void listMicroTips(Context context, final ApiBase.ResponseMoldel<List<LessonBuyTipModel>> callback) {

        // Parameterless; this is the only call on the pricing prefix that returns a list of tip
        // models.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonBuyUrl() + "/listMicroTips", body, callback);

    }

    /**
     * 获取操作办法余额信息
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void getOperationPrinciple(Context context, final ApiBase.ResponseMoldel<OperationPrincipleModel> callback) {

        // Parameterless fetch on the lesson prefix, typed to OperationPrincipleModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getOperationPrinciple", body, callback);

    }

    /**
     * 知识点回复
     *
     * @param context  上下文
     * @param knowledgeReply 回复
     */
    public static void replyKnowledge(Context context, String knowledgeReply, final ApiBase.ResponseMoldel<OperationPrincipleModel> callback) {

        // Sends only knowledgeReply, with no task or lesson id. The callback reuses
        // OperationPrincipleModel.
        Map<String, Object> params = new HashMap<>();
        params.put("knowledgeReply", knowledgeReply);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/replyKnowledge", body, callback);

    }

    /**
     * 获取学生是否对视频进行了收藏和点赞
     *
     * @param context  上下文
     * @param contentChildId 小课id
     */
    public static void getStudnetLikeVideo(Context context, String contentChildId,final ApiBase.ResponseMoldel<StudentLikeVideoModel> callback) {
        // Reads the like and collect flags for one contentChildId. Its StudentLikeVideoModel
        // callback type is shared with studnetCollectVideo and studnetLikeVideo, so all three can
        // update the same view model.
        Map<String, Object> params = new HashMap<>();
        params.put("contentChildId", contentChildId);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getStudnetLikeVideo", body, callback);

    }

    /**
     * 学生收藏视频
     *
     * @param context  上下文
     * @param contentChildId     小课id
     * @param fromType           来源
     * @param isCollect          是否收藏
     */
    public static void studnetCollectVideo(Context context, String microId,String chapterId, String contentChildId,String fromType,String isCollect,final ApiBase.ResponseMoldel<StudentLikeVideoModel> callback) {
        // fromType and isCollect are Strings and are sent as text. Collecting and uncollecting
        // share this path, and the five keys are put even when null.
        Map<String, Object> params = new HashMap<>();
        params.put("microId", microId);
        params.put("chapterId", chapterId);
        params.put("contentChildId", contentChildId);
        params.put("fromType", fromType);
        params.put("isCollect", isCollect);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/studnetCollectVideo", body, callback);

    }



    /**
     * 学生点赞视频
     *
     * @param context        上下文
     * @param contentChildId 小课id
     * @param isLike         是否点赞
     * @param callback       回调
     */
    public static void studnetLikeVideo(Context context, String contentChildId,String isLike, final ApiBase.ResponseMoldel<StudentLikeVideoModel> callback) {
        // isLike is a String; liking and unliking share one path. Unlike studnetCollectVideo, no
        // micro or chapter ids are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("contentChildId", contentChildId);
        params.put("isLike", isLike);
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/studnetLikeVideo", body, callback);

    }

    /**
     * 获取收藏微课列表
     *
     * @param context
     * @param subjectId   学科
     * @param page        页
     */
    public static void getVideoCollectFlow(Context context,String subjectId,int page, final ApiBase.ResponseMoldel<VideoCollectFlowModel> callback) {

        // This map is typed Map<String, String>, unlike the Map<String, Object> used in every
        // other method, so every value must already be text.
        Map<String, String> params = new HashMap<>();
        params.put("subjectId", subjectId);
        // The int page is turned into text by concatenation, for example 3 becomes "3", to fit the
        // String-valued map.
        params.put("page", page + "");
        // The page size is fixed at "15" here; the caller cannot change it, unlike the count
        // argument of the other paged calls.
        params.put("count", "15");
        Map<String, Object> body = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLessonUrl() + "/getVideoCollectFlow", body, callback);

    }

}
