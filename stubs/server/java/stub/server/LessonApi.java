package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Micro lessons (ApiLesson, the MICRO and SUBJECT_PRICE base paths): terms, subjects, lessons with their catalogue
 * (units, chapters, videos, courseware, statistics), today's class representative and the pushed
 * summaries, learning records, collected videos, the membership plans and orders, refunds.
 * Everything comes from stub/seed-micro.json and is kept per pupil (the session's current student).
 * A lesson is bought only by a paid order, of the lesson or of one of its chapters; nothing here pays an
 * order that has a price.
 */
public class LessonApi {

    static final String MICRO = "/micro/parentMicro";
    static final String SUBJECT_PRICE = "/micro/parentMicroSubjectPrice";

    private final StubServer server;
    private final JsonObject seed;
    /** getOperationPrinciple's type: 2 = all lessons free. */
    public int operationType;
    private final JsonArray lessons;
    public final JsonArray representatives;
    private final JsonArray pushRecords;
    private final JsonArray learning;
    final JsonArray collections;
    public final JsonArray orders;
    /** Memberships (LessonBuyTipModel) by student id; none in the seed. */
    public final JsonObject tips = new JsonObject();
    private int orderSeq = 1;

    public LessonApi(StubServer server) {
        this.server = server;
        seed = server.seed("micro");
        operationType = seed.get("operationType").getAsInt();
        lessons = seed.getAsJsonArray("lessons");
        representatives = seed.getAsJsonArray("representatives");
        pushRecords = seed.getAsJsonArray("pushRecords");
        learning = seed.getAsJsonArray("learning");
        collections = seed.getAsJsonArray("collections");
        orders = seed.getAsJsonArray("orders");

        server.route(MICRO + "/getOperationPrinciple", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("type", operationType);
            return o;
        });
        server.route(MICRO + "/getTermList", req -> seed.get("terms"));
        server.route(MICRO + "/getSubject", this::subjects);
        server.route(MICRO + "/pageListMicro", this::pageListMicro);
        server.route(MICRO + "/queryPageListMicro", this::queryPageListMicro);
        server.route(MICRO + "/myLearningRecord", this::myLearningRecord);
        server.route(MICRO + "/getMicroInfo", this::microInfo);
        server.route(MICRO + "/getSubjectRepresentative", this::representative);
        server.route(MICRO + "/addSummary", this::addSummary);
        server.route(MICRO + "/getStudentPush", this::studentPush);
        server.route(MICRO + "/getCatalogue", req -> catalogue(req, false));
        server.route(MICRO + "/getCatalogueStatistics", req -> catalogue(req, true));
        server.route(MICRO + "/getVideoCollectFlow", this::videoCollectFlow);
        server.route(MICRO + "/studnetCollectVideo", this::collectVideo);
        server.route(SUBJECT_PRICE + "/listChargeModel", req -> seed.get("chargeModels"));
        server.route(SUBJECT_PRICE + "/listMicroTips", req -> {
            JsonElement t = tips.get(student(req));
            return t == null ? new JsonArray() : t;
        });
        server.route(SUBJECT_PRICE + "/getTimeBuyDetail", req -> plans("timePlans"));
        server.route(SUBJECT_PRICE + "/getSubjectBuyDetail", req -> plans("subjectPlans"));
        server.route(SUBJECT_PRICE + "/addTimeOrder", req -> addOrder(req, "timePlans"));
        server.route(SUBJECT_PRICE + "/addSubjectOrder", req -> addOrder(req, "subjectPlans"));
        server.route(SUBJECT_PRICE + "/microOrderPageList", this::orderPageList);
        server.route(SUBJECT_PRICE + "/applyRefund", this::applyRefund);
    }

    public JsonObject order(String orderNumber) {
        for (JsonElement e : orders) {
            if (str(e, "orderNumber").equals(orderNumber)) return e.getAsJsonObject();
        }
        return null;
    }

    private String student(Req req) {
        return server.module(UserApi.class).currentStudent(req.requireSession()).id;
    }

    private int stage(Req req) {
        UserApi users = server.module(UserApi.class);
        UserApi.Student s = users.currentStudent(req.requireSession());
        return users.classes.get(s.clazzId).school.stageState;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** How many entries of the list (notes, questions) belong to the lesson. */
    private static String count(JsonArray list, String microId) {
        int n = 0;
        for (JsonElement e : list) {
            if (str(e, "microId").equals(microId)) n++;
        }
        return String.valueOf(n);
    }

    private Object subjects(Req req) {
        int stage = req.getInt("stageState", stage(req));
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("stageState").getAsInt() == stage) {
                JsonObject s = new JsonObject();
                s.addProperty("sid", str(e, "sid"));
                s.addProperty("name", str(e, "name"));
                list.add(s);
            }
        }
        return list;
    }

    private JsonObject lesson(String id) {
        for (JsonElement e : lessons) {
            if (str(e, "id").equals(id)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "课程不存在");
    }

    private boolean bought(String studentId, String microId) {
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "studentId").equals(studentId) && str(o, "microId").equals(microId)
                    && o.get("payState").getAsInt() == 1) return true;
        }
        return false;
    }

    private String lastLearn(String studentId, String microId) {
        for (JsonElement e : learning) {
            if (str(e, "studentId").equals(studentId) && str(e, "microId").equals(microId)) return str(e, "lastLearn");
        }
        return null;
    }

    /** A lesson as ParLessonModel, for the pupil. */
    private JsonObject row(JsonObject l, String studentId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "chapterNew", "termName", "gradeName", "subjectName", "grade",
                "coverPicture", "teacherName", "teacherAchievement"}) {
            o.addProperty(k, str(l, k));
        }
        o.addProperty("lastLearn", lastLearn(studentId, str(l, "id")));
        o.addProperty("ifBuy", bought(studentId, str(l, "id")) ? "1" : "0");
        o.addProperty("microPresentPrice", str(l, "microPresentPrice"));
        o.addProperty("teacherImageUrl", str(l, "teacherImage"));
        return o;
    }

    private Object pageListMicro(Req req) {
        String studentId = student(req);
        int stage = stage(req);
        String subjectId = req.opt("subjectId", "0");
        String termId = req.opt("termId", null);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : lessons) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("stageState").getAsInt() != stage) continue;
            if (!subjectId.equals("0") && !str(l, "subjectId").equals(subjectId)) continue;
            if (termId != null && !str(l, "termId").equals(termId)) continue;
            list.add(row(l, studentId));
        }
        return req.page(list);
    }

    /** type 1 by the lesson's name, 2 by the lecturer's name. */
    private Object queryPageListMicro(Req req) {
        String studentId = student(req);
        String name = req.get("name");
        String field = req.getInt("type", 1) == 2 ? "teacherName" : "name";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : lessons) {
            if (str(e, field).contains(name)) list.add(row(e.getAsJsonObject(), studentId));
        }
        return req.page(list);
    }

    private Object myLearningRecord(Req req) {
        String studentId = student(req);
        String subjectId = req.opt("subjectId", "0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : lessons) {
            JsonObject l = e.getAsJsonObject();
            if (lastLearn(studentId, str(l, "id")) == null) continue;
            if (!subjectId.equals("0") && !str(l, "subjectId").equals(subjectId)) continue;
            list.add(row(l, studentId));
        }
        return req.page(list);
    }

    private Object microInfo(Req req) {
        String studentId = student(req);
        JsonObject l = lesson(req.get("microId"));
        JsonObject o = l.deepCopy();
        o.remove("catalogue");
        o.addProperty("ifBuy", bought(studentId, str(l, "id")) ? 1 : 0);
        o.addProperty("ifMicroVip", 0);
        o.addProperty("ifPackage", 0);
        o.addProperty("commentNumber", count(server.module(QuestionApi.class).questions, str(l, "id")));
        o.addProperty("noteNumber", count(server.module(LessonVideoApi.class).notes, str(l, "id")));
        JsonObject system = new JsonObject();
        system.addProperty("singleMinue", 2);
        system.addProperty("routineMinue", 2);
        o.add("microlectureSystemVO", system);
        o.add("microlectureLearningRecordVO", server.module(LessonVideoApi.class).lastRecord(studentId, str(l, "id")));
        return o;
    }

    private JsonObject representativeOf(String microId) {
        for (JsonElement e : representatives) {
            if (str(e, "microId").equals(microId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Today's class representative, or a studentId of "0" when the lesson has none. */
    private Object representative(Req req) {
        JsonObject r = representativeOf(lesson(req.get("microId")).get("id").getAsString());
        JsonObject o = new JsonObject();
        if (r == null) {
            o.addProperty("studentId", "0");
            return o;
        }
        UserApi.Student s = server.module(UserApi.class).students.get(str(r, "studentId"));
        o.addProperty("studentId", s.id);
        o.addProperty("name", s.name);
        o.addProperty("imageUrl", s.imageUrl);
        o.addProperty("rankLevel", s.rankLevel);
        o.addProperty("tip", str(r, "tip"));
        o.addProperty("pushTime", str(r, "pushTime"));
        o.addProperty("summaryContent", str(r, "summaryContent"));
        return o;
    }

    /** Only today's representative of the lesson may write its summary. */
    private Object addSummary(Req req) {
        String studentId = student(req);
        JsonObject r = representativeOf(req.get("microId"));
        if (r == null || !str(r, "studentId").equals(studentId)) {
            throw new StubServer.Fail(500, "您不是今日课代表");
        }
        r.addProperty("summaryContent", req.get("content"));
        return null;
    }

    private Object studentPush(Req req) {
        req.requireSession();
        String id = req.get("pushRecordId");
        for (JsonElement e : pushRecords) {
            if (!str(e, "id").equals(id)) continue;
            UserApi.Student s = server.module(UserApi.class).students.get(str(e, "studentId"));
            JsonObject o = new JsonObject();
            o.addProperty("microName", str(lesson(str(e, "microId")), "name"));
            o.addProperty("studentName", s.name);
            o.addProperty("imageUrl", s.imageUrl);
            o.addProperty("rankLevel", s.rankLevel);
            o.addProperty("summaryContent", str(e, "summaryContent"));
            o.addProperty("pushTime", str(e, "pushTime"));
            return o;
        }
        throw new StubServer.Fail(404, "推送记录不存在");
    }

    /** Units with chapters; each chapter carries the pupil's ifBuy and ifGrade (rated it); statistics only when asked. */
    private Object catalogue(Req req, boolean statistics) {
        String studentId = student(req);
        JsonObject l = lesson(req.get("microId"));
        int ifBuy = bought(studentId, str(l, "id")) ? 1 : 0;
        JsonArray units = l.getAsJsonArray("catalogue").deepCopy();
        for (JsonElement u : units) {
            for (JsonElement c : u.getAsJsonObject().getAsJsonArray("list")) {
                c.getAsJsonObject().addProperty("ifBuy", ifBuy);
                int ifGrade = 0;
                for (JsonElement g : server.module(LessonVideoApi.class).grades) {
                    if (str(g, "studentId").equals(studentId) && str(g, "chapteId").equals(str(c, "id"))) ifGrade = 1;
                }
                c.getAsJsonObject().addProperty("ifGrade", ifGrade);
                if (!statistics) c.getAsJsonObject().remove("microInfoStatisticsVOList");
            }
        }
        return units;
    }

    private JsonObject video(String microId, String contentChildId) {
        for (JsonElement u : lesson(microId).getAsJsonArray("catalogue")) {
            for (JsonElement c : u.getAsJsonObject().getAsJsonArray("list")) {
                for (String part : new String[]{"microlecturePreviewContentVO", "microlectureContent"}) {
                    JsonObject content = c.getAsJsonObject().getAsJsonObject(part);
                    if (content == null) continue;
                    for (String key : new String[]{"microlectureContentPreviewChildList", "microlectureContentChildList"}) {
                        JsonArray videos = content.getAsJsonArray(key);
                        if (videos == null) continue;
                        for (JsonElement v : videos) {
                            if (str(v, "id").equals(contentChildId)) {
                                JsonObject o = v.getAsJsonObject().deepCopy();
                                o.addProperty("chapterName", str(c, "name"));
                                o.addProperty("catalogueName", str(u, "name"));
                                return o;
                            }
                        }
                    }
                }
            }
        }
        throw new StubServer.Fail(404, "视频不存在");
    }

    private Object videoCollectFlow(Req req) {
        String studentId = student(req);
        String subjectId = req.opt("subjectId", "0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : collections) {
            if (!str(e, "studentId").equals(studentId)) continue;
            JsonObject l = lesson(str(e, "microId"));
            if (!subjectId.equals("0") && !str(l, "subjectId").equals(subjectId)) continue;
            JsonObject v = video(str(e, "microId"), str(e, "contentChildId"));
            JsonObject o = new JsonObject();
            o.addProperty("microId", str(l, "id"));
            o.addProperty("microName", str(l, "name"));
            o.addProperty("catalogueName", str(v, "catalogueName"));
            o.addProperty("chapterId", str(e, "chapterId"));
            o.addProperty("chapterName", str(v, "chapterName"));
            o.addProperty("contentChildId", str(e, "contentChildId"));
            o.addProperty("videoName", str(v, "name"));
            o.addProperty("coverPicture", str(l, "coverPicture"));
            o.addProperty("teacherName", str(l, "teacherName"));
            o.addProperty("fromType", e.getAsJsonObject().get("fromType").getAsInt());
            list.add(o);
        }
        JsonObject page = new JsonObject();
        page.add("datas", StubServer.GSON.toJsonTree(req.page(list).get("datas")));
        return page;
    }

    /** isCollect "1" collects the video, "0" takes it out of the collection; answers the video's state as getStudnetLikeVideo. */
    private Object collectVideo(Req req) {
        String studentId = student(req);
        String microId = req.get("microId");
        String videoId = req.get("contentChildId");
        video(microId, videoId);
        JsonObject found = null;
        for (JsonElement e : collections) {
            if (str(e, "studentId").equals(studentId) && str(e, "contentChildId").equals(videoId)) found = e.getAsJsonObject();
        }
        boolean collect = req.opt("isCollect", "0").equals("1");
        if (collect && found == null) {
            JsonObject o = new JsonObject();
            o.addProperty("studentId", studentId);
            o.addProperty("microId", microId);
            o.addProperty("chapterId", req.opt("chapterId", ""));
            o.addProperty("contentChildId", videoId);
            o.addProperty("fromType", req.getInt("fromType", 1));
            collections.add(o);
        } else if (!collect && found != null) {
            collections.remove(found);
        }
        return server.module(LessonVideoApi.class).likeState(req, false);
    }

    private Object plans(String key) {
        JsonObject o = new JsonObject();
        o.add("datas", seed.get(key));
        return o;
    }

    private JsonObject plan(String key, String productId) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            if (str(e, "productId").equals(productId)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "套餐不存在");
    }

    /** An unpaid order (payState 0) at the plan's price; the pay screen pays it or not. */
    private Object addOrder(Req req, String key) {
        String studentId = student(req);
        JsonObject p = plan(key, req.get("productId"));
        if (Double.parseDouble(req.get("price")) != p.get("price").getAsDouble()) {
            throw new StubServer.Fail(500, "价格已变动，请刷新后重试");
        }
        String code = "MO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%07d", 900000 + orderSeq++);
        JsonObject o = new JsonObject();
        o.addProperty("orderNumber", code);
        o.addProperty("studentId", studentId);
        o.addProperty("microId", "");
        o.addProperty("price", p.get("price").getAsString());
        o.addProperty("payTime", "");
        o.addProperty("buyType", req.get("padType").equals("2") ? "微信支付" : "支付宝支付");
        o.addProperty("info", "微课会员·" + str(p, "name"));
        o.addProperty("payState", 0);
        o.addProperty("ifRefund", 1);
        orders.add(o);
        JsonObject r = new JsonObject();
        r.addProperty("orderCode", code);
        return r;
    }

    /** The pupil's paid, refunding and refunded orders, newest first. */
    private Object orderPageList(Req req) {
        String studentId = student(req);
        List<JsonObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (str(o, "studentId").equals(studentId) && o.get("payState").getAsInt() > 0) {
                JsonObject row = o.deepCopy();
                row.remove("studentId");
                row.remove("microId");
                list.add(row);
            }
        }
        return req.page(list);
    }

    /** Only a paid order that may be refunded: it goes to "refund applied" (2). */
    private Object applyRefund(Req req) {
        String studentId = student(req);
        JsonObject o = order(req.get("orderNumber"));
        if (o == null || !str(o, "studentId").equals(studentId)) throw new StubServer.Fail(404, "订单不存在");
        if (o.get("payState").getAsInt() != 1 || o.get("ifRefund").getAsInt() != 1) {
            throw new StubServer.Fail(500, "该订单当前不可退款");
        }
        o.addProperty("payState", 2);
        o.addProperty("ifRefund", 0);
        return "退款申请已提交，款项将在3-5个工作日内原路退回";
    }
}
