package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The user module (ApiUser, ApiTextTemplate, the boot page and the app page config): schools,
 * classes, pupils and parents from stub/seed-user.json; login by password or SMS code, captcha,
 * choosing the current student, menus. Other modules read the people through
 * {@link #parent(StubServer.Session)} and {@link #currentStudent(StubServer.Session)}.
 */
public class UserApi {

    public static class School {
        public String id, name, province, area;
        public int provinceId, areaId;
        /** 1 kindergarten, 2 primary, 3 middle school. */
        public int stageState;
        public int ifOnline;
        /** checkHaveMicro: 1 the school has the micro lessons (and so the points bar). */
        public int haveMicro;
        public List<Grade> grades = new ArrayList<>();
    }

    public static class Grade {
        public String id, name;
        public List<Clazz> classes = new ArrayList<>();
    }

    public static class Clazz {
        public String id, name;
        public transient School school;
        public transient Grade grade;
    }

    public static class Student {
        public String id, name, clazzId, imageUrl = "", card = "";
        /** 1 boy, 2 girl. */
        public int gender;
        public int haveCard;
        public int rankLevel;
        public String rankName = "";
    }

    public static class Child {
        public String studentId, relation;
        /** 1 = primary account of this pupil; never in the seed. */
        public int ifDivide;
    }

    public static class Parent {
        public String id, name, phone, imageUrl = "";
        /** Plain in the seed; replaced at load by the form the app sends (appEncrypt). */
        public String password;
        public boolean disabled;
        public List<Child> children = new ArrayList<>();
        public transient String hxPassword;
        public transient boolean needCaptcha;
    }

    private static class Code {
        final String code;
        final long expire;

        Code(String code) {
            this.code = code;
            this.expire = System.currentTimeMillis() + 5 * 60 * 1000;
        }

        boolean live() {
            return expire > System.currentTimeMillis();
        }
    }

    public final Map<String, School> schools = new LinkedHashMap<>();
    public final Map<String, Clazz> classes = new LinkedHashMap<>();
    public final Map<String, Student> students = new LinkedHashMap<>();
    public final Map<String, Parent> parents = new LinkedHashMap<>();
    private final JsonObject seed;
    private final StubServer server;
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, Code> captchas = new HashMap<>();
    /** Solved captchas not yet used by a login that needs one. */
    private final List<Code> captchaPasses = new ArrayList<>();

    public UserApi(StubServer server) {
        this.server = server;
        seed = server.seed("user");
        List<School> schoolList = StubServer.GSON.fromJson(seed.get("schools"), new TypeToken<List<School>>() {}.getType());
        for (School s : schoolList) {
            schools.put(s.id, s);
            for (Grade g : s.grades) {
                for (Clazz c : g.classes) {
                    c.school = s;
                    c.grade = g;
                    classes.put(c.id, c);
                }
            }
        }
        List<Student> studentList = StubServer.GSON.fromJson(seed.get("students"), new TypeToken<List<Student>>() {}.getType());
        for (Student s : studentList) students.put(s.id, s);
        List<Parent> parentList = StubServer.GSON.fromJson(seed.get("parents"), new TypeToken<List<Parent>>() {}.getType());
        for (Parent p : parentList) {
            p.password = appEncrypt(p.password);
            p.hxPassword = appEncrypt(StubServer.randomHex(6));
            parents.put(p.id, p);
        }

        server.route("/parent/user/getBootPage", req -> seed.get("bootPage"));
        server.route("/parent/Other/appGetPage", req -> seed.get("appPage"));
        server.route("/parent/textTemplate/getTemplateData", req -> seed.get("textTemplate"));
        server.route("/parent/Other/getZtreeSchool", req -> ztreeSchool());
        server.route("/parent/newuser/checkLogin", this::checkLogin);
        server.route("/parent/newuser/captcha", req -> captcha());
        server.route("/parent/newuser/verify", this::verify);
        server.route("/parent/newuser/login", this::login);
        server.route("/parent/user/getCode", this::sendCode);
        server.route("/parent/newuser/choiceStudent", this::choiceStudent);
        server.route("/parent/user/getHomepageButtonAll", req -> {
            req.requireSession();
            return seed.get("menus");
        });
    }

    /** The same as the app's AES256Encryption.appEncrypt: Base64 of the app's AES of the UTF-8 text. */
    public static String appEncrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    com.lorbera.framework.net.encrypt.AES256Encryption.encrypt(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Parent parent(StubServer.Session session) {
        return parents.get(session.parentId);
    }

    /** The session's current student; fails with 1102 before one is chosen. */
    public Student currentStudent(StubServer.Session session) {
        if (session.studentId == null) throw new StubServer.Fail(1102, "请先选择学生");
        return students.get(session.studentId);
    }

    /** The school of the session's current student. */
    public School currentSchool(StubServer.Session session) {
        return classes.get(currentStudent(session).clazzId).school;
    }

    public Parent parentByPhone(String phone) {
        for (Parent p : parents.values()) {
            if (p.phone.equals(phone)) return p;
        }
        return null;
    }

    /** The UserModel of a parent. */
    public JsonObject userJson(Parent p, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", p.id);
        o.addProperty("realUserId", p.id);
        o.addProperty("accountNo", p.phone);
        o.addProperty("imageUrl", p.imageUrl);
        o.addProperty("token", token);
        o.addProperty("hxPassword", p.hxPassword);
        JsonArray list = new JsonArray();
        for (Child c : p.children) list.add(studentJson(c));
        o.add("students", list);
        return o;
    }

    /** The StudentModel of a parent's child. */
    public JsonObject studentJson(Child child) {
        Student s = students.get(child.studentId);
        Clazz c = classes.get(s.clazzId);
        JsonObject o = new JsonObject();
        o.addProperty("studentId", s.id);
        o.addProperty("studentName", s.name);
        o.addProperty("clazzId", c.id);
        o.addProperty("clazzName", c.name);
        o.addProperty("gradeId", c.grade.id);
        o.addProperty("schoolId", c.school.id);
        o.addProperty("schoolName", c.school.name);
        o.addProperty("stageState", c.school.stageState);
        o.addProperty("ifOnline", c.school.ifOnline);
        o.addProperty("relation", child.relation);
        o.addProperty("ifDivide", child.ifDivide);
        o.addProperty("gender", s.gender);
        o.addProperty("iamgeUrl", s.imageUrl);
        o.addProperty("haveCard", s.haveCard);
        o.addProperty("rankLevel", s.rankLevel);
        o.addProperty("rankName", s.rankName);
        return o;
    }

    private Parent existingParent(String phone) {
        Parent p = parentByPhone(phone);
        if (p == null) throw new StubServer.Fail(1001, "该手机号尚未注册");
        if (p.disabled) throw new StubServer.Fail(1002, "该账号已被禁用");
        return p;
    }

    private Object checkLogin(Req req) {
        Parent p = existingParent(req.get("phone"));
        if (p.needCaptcha) throw new StubServer.Fail(1201, "请先完成图形验证");
        return null;
    }

    private Object captcha() throws IOException {
        String key = StubServer.randomHex(8);
        String code = StubServer.randomDigits(4);
        captchas.put(key, new Code(code));
        server.log("captcha code for key " + key + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("image", Base64.getEncoder().encodeToString(captchaPng(code)));
        return o;
    }

    private Object verify(Req req) {
        // a captcha answers once, right or wrong
        Code c = captchas.remove(req.get("key"));
        if (c == null || !c.live()) throw new StubServer.Fail(1203, "图形验证码已失效，请刷新");
        if (!c.code.equalsIgnoreCase(req.opt("code", ""))) throw new StubServer.Fail(1202, "图形验证码错误");
        captchaPasses.add(new Code(c.code));
        return null;
    }

    private boolean takeCaptchaPass() {
        captchaPasses.removeIf(c -> !c.live());
        if (captchaPasses.isEmpty()) return false;
        captchaPasses.remove(0);
        return true;
    }

    private Object login(Req req) {
        Parent p = existingParent(req.get("phone"));
        if (req.getInt("type", 0) == 1) {
            if (p.needCaptcha && !takeCaptchaPass()) throw new StubServer.Fail(1201, "请先完成图形验证");
            if (!req.get("password").equals(p.password)) {
                p.needCaptcha = true;
                throw new StubServer.Fail(1003, "账号或密码错误");
            }
        } else {
            Code sms = smsCodes.get(p.phone + ":3");
            if (sms == null || !sms.live()) throw new StubServer.Fail(1005, "验证码已失效，请重新获取");
            if (!sms.code.equals(req.get("code"))) throw new StubServer.Fail(1006, "验证码错误");
            smsCodes.remove(p.phone + ":3");
        }
        p.needCaptcha = false;
        StubServer.Session session = server.newSession(p.id);
        if (p.children.size() == 1) session.studentId = p.children.get(0).studentId;
        server.log("login " + p.phone + " (" + p.children.size() + " children)");
        return userJson(p, session.token);
    }

    /** type 1 register, 2 password, 3 login / phone, 4 trial lesson, 5 system. */
    private Object sendCode(Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) throw new StubServer.Fail(1004, "手机号格式错误");
        int type = req.getInt("type", 0);
        String code = StubServer.randomDigits(4);
        smsCodes.put(phone + ":" + type, new Code(code));
        server.log("SMS code for " + phone + ": " + code + " (type " + type + ")");
        return null;
    }

    /** Uses up the SMS code of this phone and type: 1005 when there is none (or it expired), 1006 when it differs. */
    public void takeSmsCode(String phone, int type, String code) {
        Code sms = smsCodes.get(phone + ":" + type);
        if (sms == null || !sms.live()) throw new StubServer.Fail(1005, "验证码已失效，请重新获取");
        if (!sms.code.equals(code)) throw new StubServer.Fail(1006, "验证码错误");
        smsCodes.remove(phone + ":" + type);
    }

    private Object choiceStudent(Req req) {
        StubServer.Session session = req.requireSession();
        String studentId = req.get("studentId");
        for (Child c : parent(session).children) {
            if (c.studentId.equals(studentId)) {
                session.studentId = studentId;
                // "1": another parent has moved the pupil to another class meanwhile
                return students.get(studentId).clazzId.equals(req.opt("clazzId", "")) ? "0" : "1";
            }
        }
        throw new StubServer.Fail(1101, "该学生不属于当前账号");
    }

    /** Provinces, their areas and the areas' schools (ZtreeRegionModel). */
    private Object ztreeSchool() {
        Map<Integer, JsonObject> provinces = new LinkedHashMap<>();
        Map<Integer, JsonObject> areas = new HashMap<>();
        for (School s : schools.values()) {
            JsonObject prov = provinces.computeIfAbsent(s.provinceId, id -> node(id, s.province));
            JsonObject area = areas.get(s.areaId);
            if (area == null) {
                area = node(s.areaId, s.area);
                areas.put(s.areaId, area);
                prov.getAsJsonArray("children").add(area);
            }
            JsonObject school = new JsonObject();
            school.addProperty("id", s.id);
            school.addProperty("name", s.name);
            area.getAsJsonArray("children").add(school);
        }
        JsonArray list = new JsonArray();
        for (JsonElement p : provinces.values()) list.add(p);
        return list;
    }

    private static JsonObject node(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.add("children", new JsonArray());
        return o;
    }

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** The code's digits drawn as seven-segment figures on a light ground, with noise dots. */
    private static byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, 120, 40, 0xF2F2F2);
        for (int i = 0; i < 120; i++) {
            img.setRGB(StubServer.RANDOM.nextInt(120), StubServer.RANDOM.nextInt(40), 0x999999);
        }
        int w = 16, h = 28, t = 3;
        for (int i = 0; i < code.length(); i++) {
            int m = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 27, y = 6 + StubServer.RANDOM.nextInt(3);
            int color = 0x203060 + StubServer.RANDOM.nextInt(0x40);
            if ((m & 1) != 0) fill(img, x, y, w, t, color);
            if ((m & 2) != 0) fill(img, x + w - t, y, t, h / 2, color);
            if ((m & 4) != 0) fill(img, x + w - t, y + h / 2, t, h / 2, color);
            if ((m & 8) != 0) fill(img, x, y + h - t, w, t, color);
            if ((m & 16) != 0) fill(img, x, y + h / 2, t, h / 2, color);
            if ((m & 32) != 0) fill(img, x, y, t, h / 2, color);
            if ((m & 64) != 0) fill(img, x, y + h / 2 - 1, w, t, color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) img.setRGB(i, j, rgb);
        }
    }
}
