package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Preview tasks (ApiLesson, /micro/parentPreviewTask): subjects, the pupil's class's tasks (state 1
 * current, 2 closed), a task with its attachments and knowledge points (reading it clears "new"),
 * and the pupil's reply. Seed: stub/seed-preview.json.
 */
public class PreviewApi {

    static final String PREVIEW_TASK = "/micro/parentPreviewTask";

    private final StubServer server;
    private final JsonObject seed;
    private final JsonArray tasks;
    /** Replies as stored: taskId, studentId, knowledgeReply, description, images. */
    public final JsonArray replies = new JsonArray();
    private final Set<String> read = new HashSet<>();

    public PreviewApi(StubServer server) {
        this.server = server;
        seed = server.seed("preview");
        tasks = seed.getAsJsonArray("tasks");
        server.route(PREVIEW_TASK + "/getSubject", this::subjects);
        server.route(PREVIEW_TASK + "/pagePreviewTask", this::page);
        server.route(PREVIEW_TASK + "/getPublishTaskInfo", this::info);
        server.route(PREVIEW_TASK + "/replyPublishTask", this::reply);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private UserApi.Student student(Req req) {
        return server.module(UserApi.class).currentStudent(req.requireSession());
    }

    private Object subjects(Req req) {
        UserApi users = server.module(UserApi.class);
        int stage = users.classes.get(student(req).clazzId).school.stageState;
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("stageState").getAsInt() != stage) continue;
            JsonObject s = new JsonObject();
            s.addProperty("sid", str(e, "sid"));
            s.addProperty("name", str(e, "name"));
            list.add(s);
        }
        return list;
    }

    private JsonObject task(UserApi.Student s, String id) {
        for (JsonElement e : tasks) {
            if (str(e, "id").equals(id) && str(e, "clazzId").equals(s.clazzId)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "任务不存在");
    }

    private boolean replied(String studentId, String taskId) {
        for (JsonElement e : replies) {
            if (str(e, "studentId").equals(studentId) && str(e, "taskId").equals(taskId)) return true;
        }
        return false;
    }

    private JsonObject view(UserApi.Student s, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("clazzId");
        o.addProperty("ifFeedback", replied(s.id, str(t, "id")) ? 1 : 0);
        o.addProperty("ifFinish", replied(s.id, str(t, "id")) ? 1 : 0);
        o.addProperty("ifNew", read.contains(s.id + "/" + str(t, "id")) ? 0 : 1);
        return o;
    }

    /** state 1: open tasks, 2: closed ones (history); subjectId "0" for all subjects. */
    private Object page(Req req) {
        UserApi.Student s = student(req);
        String subjectId = req.opt("subjectId", "0");
        boolean history = req.getInt("state", 1) == 2;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "clazzId").equals(s.clazzId)) continue;
            if (!subjectId.equals("0") && !str(t, "subjectId").equals(subjectId)) continue;
            if ((t.get("ifClosed").getAsInt() == 1) != history) continue;
            list.add(view(s, t));
        }
        return req.page(list);
    }

    private Object info(Req req) {
        UserApi.Student s = student(req);
        JsonObject t = task(s, req.get("Id"));
        JsonObject o = view(s, t);
        read.add(s.id + "/" + str(t, "id"));
        return o;
    }

    /** One reply per pupil, before the task closes; every knowledge point must have a chosen type. */
    private Object reply(Req req) {
        UserApi.Student s = student(req);
        JsonObject t = task(s, req.get("taskId"));
        if (t.get("ifClosed").getAsInt() == 1) throw new StubServer.Fail(500, "任务已截止，不可提交");
        if (replied(s.id, str(t, "id"))) throw new StubServer.Fail(500, "您已提交过，无需再次提交");
        JsonArray points = t.getAsJsonArray("previewTaskKnowledgeVOList");
        JsonArray answers = points.size() == 0 ? new JsonArray()
                : StubServer.GSON.fromJson(req.get("knowledgeReply"), JsonArray.class);
        if (answers.size() != points.size()) throw new StubServer.Fail(400, "知识点反馈不完整");
        for (JsonElement a : answers) {
            if (a.getAsJsonObject().get("type").getAsInt() == 0) throw new StubServer.Fail(400, "请选择每个知识点的掌握情况");
        }
        JsonObject r = new JsonObject();
        r.addProperty("taskId", str(t, "id"));
        r.addProperty("studentId", s.id);
        r.add("knowledgeReply", answers);
        r.addProperty("description", req.opt("description", ""));
        r.addProperty("images", req.opt("images", ""));
        replies.add(r);
        return null;
    }
}
