package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Micro-lesson videos (ApiLesson, LessonApi.MICRO base path): likes, views and the collection state of a video,
 * notes, AI exercises, ratings, orders of a chapter or a whole lesson, object names to addresses,
 * learning records and key-point replies. Exercises and seed notes come from stub/seed-video.json;
 * lessons, prices and collections are LessonApi's. An order at 0 is settled at once; any other stays unpaid.
 */
public class LessonVideoApi {

    private final StubServer server;
    private final JsonObject seed;
    private final JsonObject micro;
    final JsonArray notes;
    /** Student ids that like each video. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> looks = new HashMap<>();
    public final JsonArray grades = new JsonArray();
    public final JsonArray records = new JsonArray();
    public final JsonArray knowledgeReplies = new JsonArray();
    private int noteSeq = 100;
    private int orderSeq = 1;

    public LessonVideoApi(StubServer server) {
        this.server = server;
        seed = server.seed("video");
        micro = server.seed("micro");
        notes = seed.getAsJsonArray("notes");
        server.route(LessonApi.MICRO + "/getStudnetLikeVideo", req -> likeState(req, true));
        server.route(LessonApi.MICRO + "/studnetLikeVideo", this::like);
        server.route(LessonApi.MICRO + "/getMicroNoteList", this::noteList);
        server.route(LessonApi.MICRO + "/addMicroNote", this::addNote);
        server.route(LessonApi.MICRO + "/updateMicroNote", this::updateNote);
        server.route(LessonApi.MICRO + "/deletedMicroNote", this::deleteNote);
        server.route(LessonApi.MICRO + "/getAiExercises", this::exercises);
        server.route(LessonApi.MICRO + "/addMicroGrade", this::addGrade);
        server.route(LessonApi.MICRO + "/addMicroOrder", this::addOrder);
        server.route(LessonApi.MICRO + "/getMicroUrlByObjectName", this::urlByObjectName);
        server.route(LessonApi.MICRO + "/addLearningRecord", this::addRecord);
        server.route(LessonApi.MICRO + "/replyKnowledge", this::replyKnowledge);
    }

    private String student(Req req) {
        return server.module(UserApi.class).currentStudent(req.requireSession()).id;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private JsonObject lesson(String id) {
        for (JsonElement e : micro.getAsJsonArray("lessons")) {
            if (str(e, "id").equals(id)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "课程不存在");
    }

    /** Likes, views and collection of a video for the pupil; each pupil who looks counts one view. */
    JsonObject likeState(Req req, boolean look) {
        String studentId = student(req);
        String videoId = req.get("contentChildId");
        if (look) looks.computeIfAbsent(videoId, k -> new HashSet<>()).add(studentId);
        Set<String> liked = likes.getOrDefault(videoId, new HashSet<>());
        int collectCount = 0;
        boolean collected = false;
        for (JsonElement e : server.module(LessonApi.class).collections) {
            if (!str(e, "contentChildId").equals(videoId)) continue;
            collectCount++;
            if (str(e, "studentId").equals(studentId)) collected = true;
        }
        JsonObject o = new JsonObject();
        o.addProperty("likeCount", String.valueOf(liked.size()));
        o.addProperty("lookCount", String.valueOf(looks.getOrDefault(videoId, new HashSet<>()).size()));
        o.addProperty("collectCount", String.valueOf(collectCount));
        o.addProperty("isLike", liked.contains(studentId) ? 1 : 0);
        o.addProperty("isCollect", collected ? 1 : 0);
        return o;
    }

    /** isLike "1" likes the video, "0" takes the like back. */
    private Object like(Req req) {
        String studentId = student(req);
        Set<String> liked = likes.computeIfAbsent(req.get("contentChildId"), k -> new HashSet<>());
        if (req.opt("isLike", "0").equals("1")) liked.add(studentId);
        else liked.remove(studentId);
        return likeState(req, false);
    }

    private JsonObject note(String studentId, String id) {
        for (JsonElement e : notes) {
            if (str(e, "id").equals(id) && str(e, "studentId").equals(studentId)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "笔记不存在");
    }

    /** The pupil's notes on a video, newest first; chapteId narrows them when given. */
    private Object noteList(Req req) {
        String studentId = student(req);
        String microId = req.get("microId");
        String contentId = req.get("contentId");
        String chapterId = req.opt("chapteId", null);
        List<JsonObject> list = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            JsonObject n = notes.get(i).getAsJsonObject();
            if (!str(n, "studentId").equals(studentId) || !str(n, "microId").equals(microId)
                    || !str(n, "contentId").equals(contentId)) continue;
            if (chapterId != null && !str(n, "chapteId").equals(chapterId)) continue;
            JsonObject row = n.deepCopy();
            row.remove("studentId");
            list.add(row);
        }
        return req.page(list);
    }

    private Object addNote(Req req) {
        String title = req.opt("title", "").trim();
        String content = req.opt("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) throw new StubServer.Fail(500, "笔记标题和内容不能为空");
        JsonObject n = new JsonObject();
        n.addProperty("id", "n" + noteSeq++);
        n.addProperty("studentId", student(req));
        n.addProperty("microId", req.get("microId"));
        n.addProperty("chapteId", req.opt("chapteId", ""));
        n.addProperty("contentId", req.get("contentId"));
        n.addProperty("type", req.getInt("type", 1));
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("time", req.getInt("time", 0));
        n.addProperty("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        notes.add(n);
        return null;
    }

    private Object updateNote(Req req) {
        JsonObject n = note(student(req), req.get("id"));
        String title = req.opt("title", "").trim();
        String content = req.opt("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) throw new StubServer.Fail(500, "笔记标题和内容不能为空");
        n.addProperty("title", title);
        n.addProperty("content", content);
        return null;
    }

    private Object deleteNote(Req req) {
        notes.remove(note(student(req), req.get("id")));
        return null;
    }

    private Object exercises(Req req) {
        student(req);
        JsonElement list = seed.getAsJsonObject("exercises").get(lesson(req.get("microId")).get("id").getAsString());
        return list == null ? new JsonArray() : list;
    }

    /** type 1 rates the whole lesson, 2 a chapter; grade 1 to 5. */
    private Object addGrade(Req req) {
        int grade = req.getInt("grade", 0);
        if (grade < 1 || grade > 5) throw new StubServer.Fail(500, "评分须在1到5分之间");
        JsonObject g = new JsonObject();
        g.addProperty("studentId", student(req));
        g.addProperty("microId", lesson(req.get("microId")).get("id").getAsString());
        g.addProperty("chapteId", req.opt("chapteId", ""));
        g.addProperty("type", req.getInt("type", 2));
        g.addProperty("grade", grade);
        grades.add(g);
        return null;
    }

    /**
     * An order (LessonApi's list) for one chapter (type 1, the chapter price) or the whole lesson
     * (type 2, the present price); the price must be the lesson's. At 0 there is nothing to pay: it is
     * paid at once; any other order stays unpaid.
     */
    private Object addOrder(Req req) {
        String studentId = student(req);
        JsonObject l = lesson(req.get("microId"));
        int type = req.getInt("type", 1);
        String chapterId = req.opt("chapteId", "");
        if (type == 1 && chapterId.isEmpty()) throw new StubServer.Fail(400, "缺少参数: chapteId");
        int price = l.get(type == 2 ? "microPresentPrice" : "chapterPrice").getAsInt();
        if (req.getInt("price", -1) != price) throw new StubServer.Fail(500, "价格已变动，请刷新后重试");
        req.get("key");
        String code = "MC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%07d", 500000 + orderSeq++);
        JsonObject o = new JsonObject();
        o.addProperty("orderNumber", code);
        o.addProperty("studentId", studentId);
        o.addProperty("microId", str(l, "id"));
        o.addProperty("chapterId", type == 1 ? chapterId : "");
        o.addProperty("price", String.valueOf(price));
        o.addProperty("payTime", price == 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : "");
        o.addProperty("buyType", "");
        o.addProperty("info", str(l, "gradeName") + str(l, "subjectName") + "·" + str(l, "name") + (type == 1 ? "(单节)" : ""));
        o.addProperty("payState", price == 0 ? 1 : 0);
        o.addProperty("ifRefund", price == 0 ? 0 : 1);
        server.module(LessonApi.class).orders.add(o);
        JsonObject r = new JsonObject();
        r.addProperty("orderCode", code);
        return r;
    }

    /** Addresses pass through; an object name becomes its OSS address, host + "/oss/" + name. */
    private Object urlByObjectName(Req req) {
        String name = req.get("ObjectName");
        return name.startsWith("http") ? name : server.host() + "/oss/" + name;
    }

    /** Answers the record's id (as text: the app parses the result with Integer.parseInt). */
    private Object addRecord(Req req) {
        JsonObject r = new JsonObject();
        r.addProperty("id", records.size() + 1);
        r.addProperty("studentId", student(req));
        r.addProperty("microId", req.get("microId"));
        r.addProperty("chapteId", req.opt("chapteId", ""));
        r.addProperty("contentId", req.get("contentId"));
        r.addProperty("time", req.getInt("time", 0));
        records.add(r);
        return String.valueOf(records.size());
    }

    /** The pupil's latest learning record of a lesson with its video (microlectureLearningRecordVO), or null. */
    public JsonObject lastRecord(String studentId, String microId) {
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject r = records.get(i).getAsJsonObject();
            if (!str(r, "studentId").equals(studentId) || !str(r, "microId").equals(microId)) continue;
            for (JsonElement u : lesson(microId).getAsJsonArray("catalogue")) {
                for (JsonElement c : u.getAsJsonObject().getAsJsonArray("list")) {
                    JsonObject content = c.getAsJsonObject().getAsJsonObject("microlectureContent");
                    if (content == null) continue;
                    for (JsonElement v : content.getAsJsonArray("microlectureContentChildList")) {
                        if (!str(v, "id").equals(str(r, "contentId"))) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("chapterId", str(c, "id"));
                        o.addProperty("chapterName", str(c, "name"));
                        o.addProperty("contentId", str(v, "id"));
                        o.addProperty("videoUrl", str(v, "videoUrl"));
                        o.addProperty("time", r.get("time").getAsLong());
                        return o;
                    }
                }
            }
        }
        return null;
    }

    /** knowledgeReply: the points with the chosen type each (JSON); answers the operation type. */
    private Object replyKnowledge(Req req) {
        JsonObject r = new JsonObject();
        r.addProperty("studentId", student(req));
        r.add("reply", StubServer.GSON.fromJson(req.get("knowledgeReply"), JsonArray.class));
        knowledgeReplies.add(r);
        JsonObject o = new JsonObject();
        o.addProperty("type", server.module(LessonApi.class).operationType);
        return o;
    }
}
