package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lesson questions and answers (ApiLesson, /parent/micro): the list of a lesson or a chapter, a
 * question with its answers and replies, asking, answering, replying, deleting one's own, likes,
 * following, closing and inviting answerers (the asker only), grading the teacher's remark. The
 * pupil chosen in the session is the one who asks and answers. Seed: stub/seed-question.json.
 */
public class QuestionApi {

    static final String PARENT_MICRO = "/parent/micro";

    private final StubServer server;
    private final JsonObject seed;
    private final JsonObject micro;
    public final JsonArray questions;
    private int seq = 100;

    public QuestionApi(StubServer server) {
        this.server = server;
        seed = server.seed("question");
        micro = server.seed("micro");
        questions = seed.getAsJsonArray("questions");
        server.route(PARENT_MICRO + "/appPageList", this::pageList);
        server.route(PARENT_MICRO + "/addDynamic", this::addDynamic);
        server.route(PARENT_MICRO + "/getDynamicMicroInfo", req -> detail(req, question(req.get("dynamicId"))));
        server.route(PARENT_MICRO + "/addDynamicLike", req -> toggle(req, "likes", null));
        server.route(PARENT_MICRO + "/addAttention", req -> toggle(req, "attention", req.opt("state", "1").equals("1")));
        server.route(PARENT_MICRO + "/addCommentFirst", this::addCommentFirst);
        server.route(PARENT_MICRO + "/addCommentSecond", this::addCommentSecond);
        server.route(PARENT_MICRO + "/deletedCommentFirst", this::deleteFirst);
        server.route(PARENT_MICRO + "/deletedCommentSecond", this::deleteSecond);
        server.route(PARENT_MICRO + "/closeDynamic", this::close);
        server.route(PARENT_MICRO + "/getInviteAnswerUser", this::inviteUsers);
        server.route(PARENT_MICRO + "/inviteAnswer", this::invite);
        server.route(PARENT_MICRO + "/addRemarkOnGrade", this::remarkGrade);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private String student(Req req) {
        return server.module(UserApi.class).currentStudent(req.requireSession()).id;
    }

    private UserApi.Student pupil(String id) {
        return server.module(UserApi.class).students.get(id);
    }

    private JsonObject question(String id) {
        for (JsonElement e : questions) {
            if (str(e, "id").equals(id)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(404, "问题不存在");
    }

    private JsonObject teacher(String id) {
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            if (str(e, "userId").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String name(String userId) {
        JsonObject t = teacher(userId);
        return t != null ? str(t, "name") + "老师" : pupil(userId).name;
    }

    private String chapterName(String microId, String chapterId) {
        for (JsonElement l : micro.getAsJsonArray("lessons")) {
            if (!str(l, "id").equals(microId)) continue;
            for (JsonElement u : l.getAsJsonObject().getAsJsonArray("catalogue")) {
                for (JsonElement c : u.getAsJsonObject().getAsJsonArray("list")) {
                    if (str(c, "id").equals(chapterId)) return str(c, "name");
                }
            }
        }
        return "";
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static void remove(JsonArray list, String value) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equals(value)) list.remove(i);
        }
    }

    private JsonObject mine(Req req, JsonObject q) {
        if (!str(q, "studentId").equals(student(req))) throw new StubServer.Fail(403, "只有提问者可以操作");
        return q;
    }

    private JsonObject open(JsonObject q) {
        if (str(q, "if_close").equals("1")) throw new StubServer.Fail(500, "讨论已关闭");
        return q;
    }

    /** The questions of a lesson (chapterId empty or "0") or one chapter; ifLookMe "1": the pupil's own. */
    private Object pageList(Req req) {
        String studentId = student(req);
        String microId = req.get("microId");
        String chapterId = req.opt("chapterId", "0");
        boolean onlyMine = req.opt("ifLookMe", "0").equals("1");
        List<JsonObject> list = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            JsonObject q = questions.get(i).getAsJsonObject();
            if (!str(q, "microId").equals(microId)) continue;
            if (!chapterId.equals("0") && !str(q, "chapterId").equals(chapterId)) continue;
            if (onlyMine && !str(q, "studentId").equals(studentId)) continue;
            UserApi.Student s = pupil(str(q, "studentId"));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(q, "id"));
            row.addProperty("studentName", s.name);
            row.addProperty("studentImage", s.imageUrl);
            row.addProperty("rankLevel", s.rankLevel);
            row.addProperty("createdOn", str(q, "createdOn"));
            row.addProperty("text", str(q, "text"));
            row.addProperty("chapterName", chapterName(microId, str(q, "chapterId")));
            row.addProperty("answerPeopleNumber", q.getAsJsonArray("comments").size());
            row.addProperty("if_close", str(q, "if_close"));
            row.addProperty("if_remarkOn", q.has("remarkOn") ? "1" : "0");
            if (q.has("remarkOn")) row.add("dynamicRemarkOnVO", rank(q.getAsJsonObject("remarkOn")));
            list.add(row);
        }
        return req.page(list);
    }

    private JsonObject rank(JsonObject remarkOn) {
        JsonArray ranked = new JsonArray();
        JsonArray ids = remarkOn.getAsJsonArray("rankStudent");
        for (int i = 0; i < ids.size(); i++) {
            UserApi.Student s = pupil(ids.get(i).getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("rank", i + 1);
            r.addProperty("studentName", s.name);
            r.addProperty("studentImage", s.imageUrl);
            ranked.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("rankStudent", ranked);
        return o;
    }

    private Object addDynamic(Req req) {
        String studentId = student(req);
        String text = req.opt("text", "").trim();
        if (text.isEmpty()) throw new StubServer.Fail(500, "问题内容不能为空");
        String microId = req.get("microId");
        JsonObject q = new JsonObject();
        q.addProperty("id", "q" + seq++);
        q.addProperty("microId", microId);
        q.addProperty("chapterId", req.opt("chapterId", ""));
        q.addProperty("studentId", studentId);
        q.addProperty("createdOn", now());
        q.addProperty("text", text);
        q.addProperty("images", req.opt("images", ""));
        q.addProperty("if_close", "0");
        q.add("likes", new JsonArray());
        q.add("attention", new JsonArray());
        q.add("invited", new JsonArray());
        q.add("comments", new JsonArray());
        questions.add(q);
        return null;
    }

    private JsonObject detail(Req req, JsonObject q) {
        String studentId = student(req);
        UserApi.Student s = pupil(str(q, "studentId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(q, "id"));
        o.addProperty("studentName", s.name);
        o.addProperty("studentImage", s.imageUrl);
        o.addProperty("rankLevel", s.rankLevel);
        o.addProperty("createdOn", str(q, "createdOn"));
        o.addProperty("chapterName", chapterName(str(q, "microId"), str(q, "chapterId")));
        o.addProperty("text", str(q, "text"));
        o.addProperty("images", str(q, "images"));
        o.addProperty("likeNumber", q.getAsJsonArray("likes").size());
        o.addProperty("ifLike", contains(q.getAsJsonArray("likes"), studentId) ? 1 : 0);
        o.addProperty("ifAttention", contains(q.getAsJsonArray("attention"), studentId) ? 1 : 0);
        o.addProperty("if_close", str(q, "if_close"));
        o.addProperty("ifMine", str(q, "studentId").equals(studentId) ? 1 : 0);
        o.addProperty("answerPeopleNumber", q.getAsJsonArray("comments").size());
        JsonObject remarkOn = q.getAsJsonObject("remarkOn");
        o.addProperty("if_remarkOn", remarkOn != null ? "1" : "0");
        if (remarkOn != null) {
            o.addProperty("remarkOnId", str(remarkOn, "id"));
            o.addProperty("remarkOnContent", str(remarkOn, "content"));
            o.addProperty("remarkOnGrade", remarkOn.get("grade").getAsFloat());
        }
        JsonArray firsts = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            UserApi.Student a = pupil(str(c, "userId"));
            JsonObject f = new JsonObject();
            f.addProperty("id", str(c, "id"));
            f.addProperty("userId", a.id);
            f.addProperty("firstName", a.name);
            f.addProperty("firstNameImage", a.imageUrl);
            f.addProperty("rankLevel", a.rankLevel);
            f.addProperty("position", "学生");
            f.addProperty("text", str(c, "text"));
            f.addProperty("images", str(c, "images"));
            f.addProperty("createdOn", str(c, "createdOn"));
            JsonArray seconds = new JsonArray();
            for (JsonElement se : c.getAsJsonArray("seconds")) {
                JsonObject r = se.getAsJsonObject();
                JsonObject sr = new JsonObject();
                sr.addProperty("id", str(r, "id"));
                sr.addProperty("fromId", str(r, "fromId"));
                sr.addProperty("fromName", name(str(r, "fromId")));
                sr.addProperty("toName", name(str(r, "toId")));
                sr.addProperty("teacher", teacher(str(r, "fromId")) != null);
                sr.addProperty("position", teacher(str(r, "fromId")) != null ? "老师" : "学生");
                sr.addProperty("text", str(r, "text"));
                sr.addProperty("images", str(r, "images"));
                seconds.add(sr);
            }
            f.add("commentSecondList", seconds);
            firsts.add(f);
        }
        o.add("commentFirstList", firsts);
        return o;
    }

    /** Likes toggle (on == null); following is set by state. */
    private Object toggle(Req req, String key, Boolean on) {
        String studentId = student(req);
        JsonArray list = question(req.get("dynamicId")).getAsJsonArray(key);
        boolean add = on != null ? on : !contains(list, studentId);
        remove(list, studentId);
        if (add) list.add(studentId);
        return null;
    }

    private Object addCommentFirst(Req req) {
        String studentId = student(req);
        JsonObject q = open(question(req.get("dynamicId")));
        String text = req.opt("text", "").trim();
        if (text.isEmpty()) throw new StubServer.Fail(500, "回答内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", "f" + seq++);
        c.addProperty("userId", studentId);
        c.addProperty("text", text);
        c.addProperty("images", req.opt("images", ""));
        c.addProperty("createdOn", now());
        c.add("seconds", new JsonArray());
        q.getAsJsonArray("comments").add(c);
        return detail(req, q).getAsJsonArray("commentFirstList").get(q.getAsJsonArray("comments").size() - 1);
    }

    private JsonObject[] first(String commentId) {
        for (JsonElement e : questions) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("comments")) {
                if (str(c, "id").equals(commentId)) return new JsonObject[]{e.getAsJsonObject(), c.getAsJsonObject()};
            }
        }
        throw new StubServer.Fail(404, "回答不存在");
    }

    private Object addCommentSecond(Req req) {
        String studentId = student(req);
        JsonObject[] found = first(req.get("commentId"));
        open(found[0]);
        String text = req.opt("text", "").trim();
        if (text.isEmpty()) throw new StubServer.Fail(500, "回复内容不能为空");
        JsonObject r = new JsonObject();
        r.addProperty("id", "s" + seq++);
        r.addProperty("fromId", studentId);
        r.addProperty("toId", req.get("toId"));
        r.addProperty("text", text);
        r.addProperty("images", req.opt("images", ""));
        r.addProperty("createdOn", now());
        found[1].getAsJsonArray("seconds").add(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(r, "id"));
        o.addProperty("fromId", studentId);
        o.addProperty("fromName", name(studentId));
        o.addProperty("toName", name(str(r, "toId")));
        o.addProperty("text", text);
        return o;
    }

    private Object deleteFirst(Req req) {
        JsonObject[] found = first(req.get("id"));
        if (!str(found[1], "userId").equals(student(req))) throw new StubServer.Fail(403, "只能删除自己的回答");
        found[0].getAsJsonArray("comments").remove(found[1]);
        return null;
    }

    private Object deleteSecond(Req req) {
        String studentId = student(req);
        String id = req.get("id");
        for (JsonElement e : questions) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("comments")) {
                JsonArray seconds = c.getAsJsonObject().getAsJsonArray("seconds");
                for (JsonElement r : seconds) {
                    if (!str(r, "id").equals(id)) continue;
                    if (!str(r, "fromId").equals(studentId)) throw new StubServer.Fail(403, "只能删除自己的回复");
                    seconds.remove(r);
                    return null;
                }
            }
        }
        throw new StubServer.Fail(404, "回复不存在");
    }

    private Object close(Req req) {
        mine(req, question(req.get("id"))).addProperty("if_close", "1");
        return null;
    }

    /** The lesson's teacher and the asker's classmates, each with whether they were invited. */
    private Object inviteUsers(Req req) {
        JsonObject q = mine(req, question(req.get("dynamicId")));
        JsonArray invited = q.getAsJsonArray("invited");
        JsonArray list = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("teachers")) {
            JsonObject o = t.getAsJsonObject().deepCopy();
            o.addProperty("type", "1");
            o.addProperty("rankLevel", 0);
            o.addProperty("ifInvite", contains(invited, str(t, "userId")) ? "1" : "0");
            list.add(o);
        }
        UserApi users = server.module(UserApi.class);
        UserApi.Student asker = pupil(str(q, "studentId"));
        for (UserApi.Student s : users.students.values()) {
            if (s.id.equals(asker.id) || !s.clazzId.equals(asker.clazzId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userId", s.id);
            o.addProperty("type", "2");
            o.addProperty("name", s.name);
            o.addProperty("imageUrl", s.imageUrl);
            o.addProperty("rankLevel", s.rankLevel);
            o.addProperty("post", "同学");
            o.addProperty("ifInvite", contains(invited, s.id) ? "1" : "0");
            list.add(o);
        }
        return list;
    }

    private Object invite(Req req) {
        JsonObject q = open(mine(req, question(req.get("dynamicId"))));
        String userId = req.get("userId");
        if (!contains(q.getAsJsonArray("invited"), userId)) q.getAsJsonArray("invited").add(userId);
        return null;
    }

    /** The asker grades the teacher's remark, 1 to 5. */
    private Object remarkGrade(Req req) {
        String id = req.get("remarkOnId");
        float grade = Float.parseFloat(req.get("grade"));
        if (grade < 1 || grade > 5) throw new StubServer.Fail(500, "评分须在1到5分之间");
        for (JsonElement e : questions) {
            JsonObject remarkOn = e.getAsJsonObject().getAsJsonObject("remarkOn");
            if (remarkOn != null && str(remarkOn, "id").equals(id)) {
                mine(req, e.getAsJsonObject());
                remarkOn.addProperty("grade", grade);
                return "评价成功";
            }
        }
        throw new StubServer.Fail(404, "点评不存在");
    }
}
