package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's excellent courses (MoreTeacherActivity): the stage/grade and version filters
 * (/micro/parentMicro/getStage, /getVersion; subjects are LessonApi's getSubject), the course list
 * filtered by them (/platformPageListMicro) and buying one (/addPlatfromMicroOrder). The courses are
 * micro lessons of stub/seed-micro.json, placed by stub/seed-platform.json; an order goes to
 * LessonApi's orders unpaid, and the course counts as bought only once a test marks it paid.
 */
public class PlatformMicroApi {

    private final StubServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> microLessons = new HashMap<>();
    /** Order numbers by the client's idempotency key. */
    private final Map<String, String> orderByKey = new HashMap<>();
    private int orderSeq = 1;

    public PlatformMicroApi(StubServer server) {
        this.server = server;
        seed = server.seed("platform");
        for (JsonElement e : server.seed("micro").getAsJsonArray("lessons")) {
            microLessons.put(str(e, "id"), e.getAsJsonObject());
        }
        server.route(LessonApi.MICRO + "/getStage", req -> seed.get("stages"));
        server.route(LessonApi.MICRO + "/getVersion", req -> seed.get("versions"));
        server.route(LessonApi.MICRO + "/platformPageListMicro", this::pageList);
        server.route(LessonApi.MICRO + "/addPlatfromMicroOrder", this::addOrder);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private String student(Req req) {
        return server.module(UserApi.class).currentStudent(req.requireSession()).id;
    }

    private boolean bought(String studentId, String microId) {
        for (JsonElement e : server.module(LessonApi.class).orders) {
            if (str(e, "studentId").equals(studentId) && str(e, "microId").equals(microId)
                    && e.getAsJsonObject().get("payState").getAsInt() == 1) return true;
        }
        return false;
    }

    private static boolean matches(JsonObject placed, Req req, String field) {
        String want = req.opt(field, "");
        return want.isEmpty() || want.equals(str(placed, field));
    }

    private String versionName(String id) {
        for (JsonElement v : seed.getAsJsonArray("versions")) {
            if (str(v, "id").equals(id)) return str(v, "name");
        }
        return "";
    }

    /** ParLessonModel rows. */
    private Object pageList(Req req) {
        String studentId = student(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("lessons")) {
            JsonObject placed = e.getAsJsonObject();
            if (!matches(placed, req, "stageId") || !matches(placed, req, "gradeId")
                    || !matches(placed, req, "subjectId") || !matches(placed, req, "versionId")) continue;
            JsonObject lesson = microLessons.get(str(placed, "microId"));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(lesson, "id"));
            row.addProperty("name", str(lesson, "name"));
            row.addProperty("chapterNew", str(lesson, "chapterNew"));
            row.addProperty("gradeName", str(lesson, "gradeName"));
            row.addProperty("subjectName", str(lesson, "subjectName"));
            row.addProperty("versionName", versionName(str(placed, "versionId")));
            row.addProperty("coverPicture", str(lesson, "coverPicture"));
            row.addProperty("microPresentPrice", str(lesson, "microPresentPrice"));
            row.addProperty("teacherId", str(lesson, "teacherId"));
            row.addProperty("teacherName", str(lesson, "teacherName"));
            row.addProperty("teacherImageUrl", str(lesson, "teacherImage"));
            row.addProperty("teacherAchievement", str(lesson, "teacherAchievement"));
            row.addProperty("ifBuy", bought(studentId, str(lesson, "id")) ? "1" : "0");
            rows.add(row);
        }
        return req.page(rows);
    }

    private Object addOrder(Req req) {
        String studentId = student(req);
        String key = req.get("key");
        if (orderByKey.containsKey(key)) return orderCode(orderByKey.get(key));
        JsonObject lesson = microLessons.get(req.get("microId"));
        if (lesson == null) throw new StubServer.Fail(404, "课程不存在");
        if (bought(studentId, str(lesson, "id"))) throw new StubServer.Fail(400, "已购买该课程");
        double price = lesson.get("microPresentPrice").getAsDouble();
        if (price <= 0) throw new StubServer.Fail(400, "免费课程无需购买");
        if (Double.parseDouble(req.get("price")) != price) throw new StubServer.Fail(500, "价格已变动，请刷新后重试");
        String code = "PM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%07d", 500000 + orderSeq++);
        JsonObject o = new JsonObject();
        o.addProperty("orderNumber", code);
        o.addProperty("studentId", studentId);
        o.addProperty("microId", str(lesson, "id"));
        o.addProperty("price", str(lesson, "microPresentPrice"));
        o.addProperty("payTime", "");
        o.addProperty("buyType", "");
        o.addProperty("info", "优秀课程·" + str(lesson, "name"));
        o.addProperty("payState", 0);
        o.addProperty("ifRefund", 1);
        server.module(LessonApi.class).orders.add(o);
        orderByKey.put(key, code);
        return orderCode(code);
    }

    private static JsonObject orderCode(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("orderCode", code);
        return r;
    }
}
