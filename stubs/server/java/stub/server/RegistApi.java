package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registration and binding a child (ApiUser): register, set/reset the password, a school's card
 * rule and grades, card checks, saving and moving pupils, the pupil's other parents. Works on the
 * people of {@link UserApi}; schools' "cards"/"ifDorm" and the cards come from stub/seed-user.json.
 * A school that uses cards answers haveCard 0 (the app sends haveCard 0 to the card screens).
 */
public class RegistApi {

    private static final String NEW_USER = "/parent/newuser";
    private static final String USER = "/parent/user";

    private static class Card {
        String card, schoolId, studentId;
    }

    private final StubServer server;
    private final UserApi user;
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<String, Boolean> schoolCards = new HashMap<>();
    private final Map<String, Integer> schoolDorm = new HashMap<>();
    private final Map<String, Integer> studentDorm = new HashMap<>();
    private final String cardImage;
    private int nextId = 100001;

    public RegistApi(StubServer server) {
        this.server = server;
        this.user = server.module(UserApi.class);
        JsonObject seed = server.seed("user");
        for (JsonElement e : seed.getAsJsonArray("schools")) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("id").getAsString();
            schoolCards.put(id, s.has("cards") && s.get("cards").getAsBoolean());
            schoolDorm.put(id, s.has("ifDorm") ? s.get("ifDorm").getAsInt() : 0);
        }
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            Card c = StubServer.GSON.fromJson(e, Card.class);
            cards.put(c.card, c);
            if (c.studentId != null) {
                user.students.get(c.studentId).card = c.card;
                user.students.get(c.studentId).haveCard = 1;
            }
        }
        cardImage = seed.get("cardImage").getAsString();

        server.route(NEW_USER + "/register", this::register);
        server.route(NEW_USER + "/setPassword", this::setPassword);
        server.route(USER + "/updatePassword", this::setPassword);
        server.route(USER + "/synchronous", req -> user.userJson(parent(req), req.requireSession().token));
        server.route(NEW_USER + "/getSchoolInfo", this::schoolInfo);
        server.route(NEW_USER + "/getCardImage", req -> cardImage);
        server.route(NEW_USER + "/checkCard/add", this::checkCardAdd);
        server.route(NEW_USER + "/checkCard/changeSchool", req -> checkCardChange(req, false));
        server.route(NEW_USER + "/checkCard/changeStage", req -> checkCardChange(req, true));
        server.route(NEW_USER + "/findStudent", this::findStudent);
        server.route(NEW_USER + "/saveStudent/new", this::saveStudentNew);
        server.route(NEW_USER + "/saveStudent/noHaveCard", this::saveStudentNoCard);
        server.route(NEW_USER + "/updateStudent/changeSchool", req -> moveWithCard(req, false));
        server.route(NEW_USER + "/updateStudent/changeStage", req -> moveWithCard(req, true));
        server.route(NEW_USER + "/updateStudent/changeSchoolNoCard", this::changeSchoolNoCard);
        server.route(NEW_USER + "/updateStudent", this::updateStudent);
        server.route(NEW_USER + "/getBabyInfo", req -> babyInfo(currentChild(req)));
        server.route(NEW_USER + "/getParentList", this::parentList);
        server.route(NEW_USER + "/registAll", this::registAll);
    }

    // ---- account

    private Object register(Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) throw new StubServer.Fail(1004, "手机号格式错误");
        if (user.parentByPhone(phone) != null) throw new StubServer.Fail(1007, "该手机号已注册");
        user.takeSmsCode(phone, 1, req.get("code"));
        UserApi.Parent p = new UserApi.Parent();
        p.id = String.valueOf(nextId++);
        p.name = phone;
        p.phone = phone;
        p.password = req.get("password");
        p.hxPassword = UserApi.appEncrypt(StubServer.randomHex(6));
        user.parents.put(p.id, p);
        server.log("registered " + phone);
        return user.userJson(p, server.newSession(p.id).token);
    }

    private Object setPassword(Req req) {
        String phone = req.get("username");
        UserApi.Parent p = user.parentByPhone(phone);
        if (p == null) throw new StubServer.Fail(1001, "该手机号尚未注册");
        if (!req.get("password").equals(req.get("passwordConfirm"))) throw new StubServer.Fail(1008, "两次输入的密码不一致");
        user.takeSmsCode(phone, 2, req.get("code"));
        p.password = req.get("password");
        p.needCaptcha = false;
        server.log("password set for " + phone);
        return null;
    }

    // ---- schools and cards

    private Object schoolInfo(Req req) {
        UserApi.School s = user.schools.get(req.get("schoolId"));
        if (s == null) throw new StubServer.Fail(1301, "学校不存在");
        JsonObject o = new JsonObject();
        o.addProperty("haveCard", schoolCards.get(s.id) ? 0 : 1);
        o.addProperty("ifDorm", schoolDorm.get(s.id));
        o.addProperty("ifEmpty", 1);
        o.addProperty("schoolName", s.name);
        o.add("gradeList", gradeList(s));
        return o;
    }

    private Card card(Req req) {
        Card c = cards.get(req.get("card"));
        if (c == null) throw new StubServer.Fail(1401, "卡号不存在，请核对后重新输入");
        return c;
    }

    /** ifEmpty 1: no parent has bound the card's pupil yet (or the card has none), so the form follows; 0: confirm the pupil. */
    private Object checkCardAdd(Req req) {
        UserApi.Parent p = parent(req);
        Card c = card(req);
        UserApi.Student s = c.studentId == null ? null : user.students.get(c.studentId);
        if (s != null && child(p, s.id) != null) throw new StubServer.Fail(1402, "该卡已绑定到您的账号");
        JsonObject o = schoolPart(user.schools.get(c.schoolId));
        boolean empty = s == null || parentsOf(s.id) == 0;
        o.addProperty("ifEmpty", empty ? 1 : 0);
        if (s != null && empty) {
            o.addProperty("studentName", s.name);
            o.addProperty("gender", s.gender);
            o.addProperty("clazzId", s.clazzId);
            o.addProperty("clazzName", clazzName(s.clazzId));
        }
        return o;
    }

    /** The new school's form, filled with the current pupil. */
    private Object checkCardChange(Req req, boolean stage) {
        UserApi.Child child = currentChild(req);
        UserApi.Student s = user.students.get(child.studentId);
        Card c = card(req);
        checkMove(s, c, stage);
        JsonObject o = schoolPart(user.schools.get(c.schoolId));
        o.addProperty("ifEmpty", 1);
        o.addProperty("studentName", s.name);
        o.addProperty("relation", child.relation);
        o.addProperty("gender", s.gender);
        o.addProperty("imageUrl", s.imageUrl);
        return o;
    }

    private void checkMove(UserApi.Student s, Card c, boolean stage) {
        if (c.studentId != null && !c.studentId.equals(s.id)) throw new StubServer.Fail(1403, "该卡已被其他学生使用");
        UserApi.School from = user.classes.get(s.clazzId).school;
        UserApi.School to = user.schools.get(c.schoolId);
        if (stage && to.stageState <= from.stageState) throw new StubServer.Fail(1404, "升学需选择更高学段的学校");
        if (!stage && to.id.equals(from.id)) throw new StubServer.Fail(1405, "新学校与当前学校相同");
    }

    private Object findStudent(Req req) {
        UserApi.Parent p = parent(req);
        Card c = card(req);
        if (c.studentId == null) throw new StubServer.Fail(1409, "该卡尚未绑定学生");
        UserApi.Student s = user.students.get(c.studentId);
        if (!s.name.equals(req.get("name"))) throw new StubServer.Fail(1410, "学生姓名与卡号不符");
        bind(req, p, s, req.get("relation"));
        Map<String, String> m = new HashMap<>();
        m.put("student_id", s.id);
        return m;
    }

    // ---- saving pupils

    private Object saveStudentNew(Req req) {
        UserApi.Parent p = parent(req);
        Card c = card(req);
        UserApi.Clazz clazz = clazz(req);
        if (!clazz.school.id.equals(c.schoolId)) throw new StubServer.Fail(1406, "班级与卡号的学校不符");
        UserApi.Student s = c.studentId == null ? null : user.students.get(c.studentId);
        if (s != null && parentsOf(s.id) > 0 && child(p, s.id) == null) throw new StubServer.Fail(1403, "该卡已被其他学生使用");
        if (s == null) {
            s = newStudent();
            s.card = c.card;
            s.haveCard = 1;
            c.studentId = s.id;
        }
        fill(req, s, clazz);
        return user.studentJson(bind(req, p, s, req.get("relation")));
    }

    private Object saveStudentNoCard(Req req) {
        UserApi.Parent p = parent(req);
        UserApi.Clazz clazz = clazz(req);
        UserApi.Student s = newStudent();
        fill(req, s, clazz);
        UserApi.Child child = bind(req, p, s, req.get("relation"));
        JsonObject o = new JsonObject();
        o.addProperty("studentId", Integer.parseInt(s.id));
        o.addProperty("ifDivide", child.ifDivide);
        return o;
    }

    private Object moveWithCard(Req req, boolean stage) {
        UserApi.Child child = currentChild(req);
        UserApi.Student s = user.students.get(child.studentId);
        Card c = card(req);
        checkMove(s, c, stage);
        UserApi.Clazz clazz = clazz(req);
        if (!clazz.school.id.equals(c.schoolId)) throw new StubServer.Fail(1406, "班级与卡号的学校不符");
        if (s.card != null && cards.containsKey(s.card)) cards.get(s.card).studentId = null;
        s.card = c.card;
        s.haveCard = 1;
        c.studentId = s.id;
        fill(req, s, clazz);
        child.relation = req.get("relation");
        return user.studentJson(child);
    }

    private Object changeSchoolNoCard(Req req) {
        UserApi.Child child = currentChild(req);
        UserApi.Student s = user.students.get(child.studentId);
        UserApi.Clazz clazz = clazz(req);
        if (clazz.school.id.equals(user.classes.get(s.clazzId).school.id)) throw new StubServer.Fail(1405, "新学校与当前学校相同");
        fill(req, s, clazz);
        child.relation = req.get("relation");
        return "";
    }

    private Object updateStudent(Req req) {
        UserApi.Child child = currentChild(req);
        UserApi.Student s = user.students.get(child.studentId);
        UserApi.Clazz clazz = clazz(req);
        if (!clazz.school.id.equals(user.classes.get(s.clazzId).school.id)) throw new StubServer.Fail(1411, "请通过转校更换学校");
        fill(req, s, clazz);
        child.relation = req.get("relation");
        return "";
    }

    // ---- the pupil's other parents

    private Object parentList(Req req) {
        UserApi.Parent me = parent(req);
        String studentId = req.get("studentId");
        if (child(me, studentId) == null) throw new StubServer.Fail(1101, "该学生不属于当前账号");
        JsonArray list = new JsonArray();
        for (UserApi.Parent p : user.parents.values()) {
            UserApi.Child c = child(p, studentId);
            if (p != me && c != null) {
                JsonObject o = new JsonObject();
                o.addProperty("parentId", p.id);
                o.addProperty("userName", p.phone);
                o.addProperty("relation", c.relation);
                list.add(o);
            }
        }
        return list;
    }

    /** parentList "pid,relation#pid,relation": the relation of each of the pupil's other parents. */
    private Object registAll(Req req) {
        UserApi.Parent me = parent(req);
        String studentId = req.get("studentId");
        if (child(me, studentId) == null) throw new StubServer.Fail(1101, "该学生不属于当前账号");
        for (String item : req.opt("parentList", "").split("#")) {
            if (item.isEmpty()) continue;
            String[] parts = item.split(",", 2);
            UserApi.Parent p = user.parents.get(parts[0]);
            UserApi.Child c = p == null ? null : child(p, studentId);
            if (c == null || parts.length < 2 || parts[1].trim().isEmpty()) throw new StubServer.Fail(1408, "家长信息有误: " + item);
            c.relation = parts[1].trim();
        }
        return null;
    }

    // ---- helpers

    private UserApi.Parent parent(Req req) {
        return user.parent(req.requireSession());
    }

    private UserApi.Child currentChild(Req req) {
        StubServer.Session session = req.requireSession();
        UserApi.Student s = user.currentStudent(session);
        return child(user.parent(session), s.id);
    }

    private static UserApi.Child child(UserApi.Parent p, String studentId) {
        for (UserApi.Child c : p.children) {
            if (c.studentId.equals(studentId)) return c;
        }
        return null;
    }

    private int parentsOf(String studentId) {
        int n = 0;
        for (UserApi.Parent p : user.parents.values()) {
            if (child(p, studentId) != null) n++;
        }
        return n;
    }

    private UserApi.Clazz clazz(Req req) {
        UserApi.Clazz clazz = user.classes.get(req.get("clazzId"));
        if (clazz == null) throw new StubServer.Fail(1412, "班级不存在");
        return clazz;
    }

    private UserApi.Student newStudent() {
        UserApi.Student s = new UserApi.Student();
        s.id = String.valueOf(nextId++);
        s.rankLevel = 1;
        s.rankName = "学童";
        user.students.put(s.id, s);
        return s;
    }

    private void fill(Req req, UserApi.Student s, UserApi.Clazz clazz) {
        s.name = req.get("name");
        s.clazzId = clazz.id;
        s.gender = req.getInt("gender", 0) == 1 ? 1 : 2;
        s.imageUrl = req.opt("imageUrl", s.imageUrl);
        studentDorm.put(s.id, req.getInt("ifDorm", 0));
    }

    /** Binds the pupil to the parent (again: the relation changes); the first child becomes the session's current one. */
    private UserApi.Child bind(Req req, UserApi.Parent p, UserApi.Student s, String relation) {
        UserApi.Child c = child(p, s.id);
        if (c == null) {
            c = new UserApi.Child();
            c.studentId = s.id;
            p.children.add(c);
        }
        c.relation = relation;
        StubServer.Session session = req.requireSession();
        if (session.studentId == null) session.studentId = s.id;
        server.log("bound " + p.phone + " to " + s.name + " (" + s.id + ", " + relation + ")");
        return c;
    }

    private String clazzName(String clazzId) {
        return user.classes.get(clazzId).name;
    }

    private JsonObject schoolPart(UserApi.School s) {
        JsonObject o = new JsonObject();
        o.addProperty("schoolName", s.name);
        o.addProperty("ifDorm", schoolDorm.get(s.id));
        o.add("gradeList", gradeList(s));
        return o;
    }

    /** The StudentInfoAboutCardModel of a parent's child (edit mode). */
    private JsonObject babyInfo(UserApi.Child child) {
        UserApi.Student s = user.students.get(child.studentId);
        UserApi.Clazz clazz = user.classes.get(s.clazzId);
        JsonObject o = schoolPart(clazz.school);
        o.addProperty("studentName", s.name);
        o.addProperty("relation", child.relation);
        o.addProperty("gender", s.gender);
        o.addProperty("imageUrl", s.imageUrl);
        o.addProperty("studentDorm", studentDorm.getOrDefault(s.id, 0));
        o.addProperty("clazzId", clazz.id);
        o.addProperty("clazzName", clazz.name);
        o.addProperty("newClazzName", "");
        o.addProperty("ifChangeClazz", 0);
        return o;
    }

    private static JsonArray gradeList(UserApi.School s) {
        JsonArray grades = new JsonArray();
        for (UserApi.Grade g : s.grades) {
            JsonObject go = new JsonObject();
            go.addProperty("id", g.id);
            go.addProperty("name", g.name);
            JsonArray classes = new JsonArray();
            for (UserApi.Clazz c : g.classes) {
                JsonObject co = new JsonObject();
                co.addProperty("id", c.id);
                // the form joins the grade's name and this one: the class part alone
                co.addProperty("name", c.name.startsWith(g.name) ? c.name.substring(g.name.length()) : c.name);
                classes.add(co);
            }
            go.add("clazzList", classes);
            grades.add(go);
        }
        return grades;
    }
}
