package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "Me" tab's endpoints (stub/seed-me.json): feedback, scan-to-login binding, points and the
 * points shop, medals, K-coin wallet, primary account, card and deposit orders, messages, the
 * parent's profile and its visibility switches, the child menu grid. Points come from the records
 * held here and buying takes them away; nothing adds K-coins (the balance, getParentPrice, is what the wallet records add up to).
 */
public class MeApi {

    public static class PointRecord {
        public String studentId, actionName, time;
        public int point;
    }

    public static class Product {
        public String id, name, image, intro;
        public int point;
    }

    public static class Medal {
        public String name, imageUrl, illumeImageUrl;
        public int needPoint;
    }

    /** A rank and the points it takes. */
    public static class Rank {
        public int rankLevel, point;
        public String rankName;
    }

    public static class Message {
        public String id, title, content, createdOn, action, imageUrl;
        /** 0 notice, else MsgTypeModel's types. */
        public int type;
        /** Addressed to one pupil, to one school's parents, or (both null) to everyone. */
        public String studentId, schoolId;
    }

    public static class MsgType {
        public int type;
        public String typeName, icon;
    }

    /** A K-coin record; state 2 spent, else earned. The seed's add up to 0 and only a test adds earned ones. */
    public static class WalletRecord {
        public String parentId, productType, price, time;
        public int state;
    }

    public static class Order {
        public String studentId, pic, name, price, pay_time, order_no;
    }

    public static class Profile {
        public String workUnit = "", familyAddress = "", introduce = "";
        /** getUserWhite type 1, 2, 3: 1 public. */
        public int[] white = {0, 0, 0};
    }

    public final List<PointRecord> pointRecords = new ArrayList<>();
    public final List<Product> products;
    public final List<Medal> medals;
    public final List<Rank> ranks;
    public final List<Message> messages;
    public final List<MsgType> msgTypes;
    public final List<WalletRecord> walletRecords;
    public final List<Order> orders;
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** Scanned web-page codes and the parent each is bound to. */
    public final Map<String, String> qrCodes = new LinkedHashMap<>();
    public final Map<String, Profile> profiles = new HashMap<>();
    /** parentId -> ids read, ids deleted. */
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, Set<String>> deleted = new HashMap<>();
    private final JsonObject seed;
    private final StubServer server;

    public MeApi(StubServer server) {
        this.server = server;
        seed = server.seed("me");
        pointRecords.addAll(StubServer.GSON.<List<PointRecord>>fromJson(seed.get("pointRecords"), new TypeToken<List<PointRecord>>() {}.getType()));
        products = StubServer.GSON.fromJson(seed.get("products"), new TypeToken<List<Product>>() {}.getType());
        medals = StubServer.GSON.fromJson(seed.get("medals"), new TypeToken<List<Medal>>() {}.getType());
        messages = StubServer.GSON.fromJson(seed.get("messages"), new TypeToken<List<Message>>() {}.getType());
        msgTypes = StubServer.GSON.fromJson(seed.get("messageTypes"), new TypeToken<List<MsgType>>() {}.getType());
        ranks = StubServer.GSON.fromJson(seed.get("ranks"), new TypeToken<List<Rank>>() {}.getType());
        walletRecords = StubServer.GSON.fromJson(seed.get("walletRecords"), new TypeToken<List<WalletRecord>>() {}.getType());
        orders = StubServer.GSON.fromJson(seed.get("orders"), new TypeToken<List<Order>>() {}.getType());

        server.route("/parent/feedBack/appAddFeedBack", this::feedback);
        server.route("/parent/user/bingQRCodeAndToken", this::bindQrCode);

        server.route("/parent/point/getStudentPoint", this::studentPoint);
        server.route("/parent/point/listPointDetail", req -> req.page(pointList(student(req).id)));
        server.route("/parent/point/getPointNote", req -> seed.get("pointNote"));
        server.route("/parent/point/pointProductPage", req -> {
            req.requireSession();
            return req.page(products);
        });
        server.route("/parent/point/pointProductBuy", this::buy);
        server.route("/parent/point/getMedalList", this::medalList);
        server.route("/parent/point/getStudentRank", this::studentRank);

        server.route("/parent/newuser/getParentPrice", this::parentPrice);
        server.route("/parent/newuser/pageParentWalletFlowing", this::walletFlowing);
        server.route("/parent/newuser/getBabyButton", req -> {
            req.requireSession();
            return seed.get("babyButton");
        });
        server.route("/parent/user/checkHaveMicro", req -> String.valueOf(users().currentSchool(req.requireSession()).haveMicro));

        server.route("/parent/user/getParentList", this::bindedParents);
        server.route("/parent/user/bindingUserName", this::bindingUserName);

        server.route("/parent/newuser/getStudentCard", req -> student(req).card);
        server.route("/parent/newuser/checkCard/changeCard", this::changeCard);
        server.route("/parent/deposit/listOrder", this::listOrder);

        server.route("/parent/message/getUnreadCount", this::unreadCount);
        server.route("/parent/message/listMessageType", this::messageTypes);
        server.route("/parent/message/listMessage", this::listMessage);
        server.route("/parent/message/readMessage", req -> mark(req, read));
        server.route("/parent/message/deleteMessage", req -> mark(req, deleted));

        server.route("/parent/user/getParent", this::getParent);
        server.route("/parent/user/updateParent", this::updateParent);
        server.route("/parent/user/updateUserName", this::updateUserName);
        server.route("/parent/user/writeOut", this::writeOut);
        server.route("/parent/familySchool/getUserWhite", this::getUserWhite);
        server.route("/parent/familySchool/updateUserWhite", this::updateUserWhite);
    }

    private UserApi users() {
        return server.module(UserApi.class);
    }

    private UserApi.Parent parent(Req req) {
        return users().parent(req.requireSession());
    }

    private UserApi.Student student(Req req) {
        return users().currentStudent(req.requireSession());
    }

    public Profile profile(String parentId) {
        return profiles.computeIfAbsent(parentId, id -> new Profile());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Object feedback(Req req) {
        UserApi.Parent p = parent(req);
        String desc = req.opt("fundBackDesc", "").trim();
        if (desc.isEmpty()) throw new StubServer.Fail(1601, "请填写反馈内容");
        JsonObject o = new JsonObject();
        o.addProperty("parentId", p.id);
        o.addProperty("userId", req.opt("userId", ""));
        o.addProperty("content", desc);
        o.addProperty("contact", req.get("userPhone"));
        o.addProperty("time", now());
        feedbacks.add(o);
        server.log("feedback from " + p.phone + ": " + desc);
        return null;
    }

    private Object bindQrCode(Req req) {
        UserApi.Parent p = parent(req);
        String code = req.get("QRCode");
        if (!code.startsWith("lorbera")) throw new StubServer.Fail(1301, "二维码无效");
        if (qrCodes.containsKey(code)) throw new StubServer.Fail(1302, "二维码已使用，请刷新网页");
        qrCodes.put(code, p.id);
        server.log("web page " + code + " logged in as " + p.phone);
        return null;
    }

    /** The pupil's point records, newest first. */
    public List<PointRecord> pointList(String studentId) {
        List<PointRecord> list = new ArrayList<>();
        for (PointRecord r : pointRecords) {
            if (r.studentId.equals(studentId)) list.add(0, r);
        }
        return list;
    }

    public int points(String studentId) {
        int total = 0;
        for (PointRecord r : pointRecords) {
            if (r.studentId.equals(studentId)) total += r.point;
        }
        return total;
    }

    private int earned(String studentId) {
        int total = 0;
        for (PointRecord r : pointRecords) {
            if (r.studentId.equals(studentId) && r.point > 0) total += r.point;
        }
        return total;
    }

    private Object studentPoint(Req req) {
        UserApi.Student s = student(req);
        String today = now().substring(0, 10);
        int in = 0, out = 0;
        for (PointRecord r : pointRecords) {
            if (!r.studentId.equals(s.id) || !r.time.startsWith(today)) continue;
            if (r.point > 0) in += r.point;
            else out -= r.point;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", points(s.id));
        o.addProperty("todayIn", in);
        o.addProperty("todayOut", out);
        o.addProperty("imageUrl", s.imageUrl);
        o.addProperty("rankLevel", s.rankLevel);
        return o;
    }

    private Object buy(Req req) {
        UserApi.Student s = student(req);
        String id = req.get("id");
        for (Product p : products) {
            if (!p.id.equals(id)) continue;
            int have = points(s.id);
            if (have < p.point) throw new StubServer.Fail(1401, "学豆不足，还差" + (p.point - have) + "学豆");
            PointRecord r = new PointRecord();
            r.studentId = s.id;
            r.actionName = "兑换" + p.name;
            r.point = -p.point;
            r.time = now();
            pointRecords.add(r);
            server.log("student " + s.id + " exchanged " + p.name + " for " + p.point + " points");
            return null;
        }
        throw new StubServer.Fail(1402, "商品不存在");
    }

    private Object medalList(Req req) {
        int earned = earned(student(req).id);
        List<JsonObject> list = new ArrayList<>();
        for (Medal m : medals) {
            JsonObject o = new JsonObject();
            o.addProperty("name", m.name);
            o.addProperty("ifIllume", earned >= m.needPoint ? 1 : 0);
            o.addProperty("imageUrl", m.imageUrl);
            o.addProperty("illumeImageUrl", m.illumeImageUrl);
            list.add(o);
        }
        return list;
    }

    private Object studentRank(Req req) {
        req.requireSession();
        UserApi.Student s = users().students.get(req.get("studentId"));
        if (s == null) throw new StubServer.Fail(1101, "学生不存在");
        JsonObject o = new JsonObject();
        o.addProperty("ifLevel", 0);
        o.addProperty("newRankId", s.rankLevel);
        o.addProperty("newRankName", s.rankName);
        o.addProperty("oldRankId", s.rankLevel);
        o.addProperty("oldRankName", s.rankName);
        o.addProperty("point", points(s.id));
        o.addProperty("studentId", Integer.parseInt(s.id));
        return o;
    }

    /** The login reward's level line: the rank above the pupil's and the points still wanting for it (0: none). */
    void nextRank(JsonObject o, UserApi.Student s) {
        o.addProperty("levelPoint", 0);
        for (Rank r : ranks) {
            if (r.rankLevel != s.rankLevel + 1) continue;
            o.addProperty("levelPoint", Math.max(r.point - points(s.id), 0));
            o.addProperty("nextLevelName", r.rankName);
        }
    }

    private Object parentPrice(Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("kBi", balance(parent(req).id));
        return o;
    }

    /** The K-coin balance: what the parent's wallet records add up to. */
    int balance(String parentId) {
        int kBi = 0;
        for (WalletRecord r : walletRecords) {
            if (!r.parentId.equals(parentId)) continue;
            int v = (int) Double.parseDouble(r.price);
            kBi += r.state == 2 ? -v : v;
        }
        return kBi;
    }

    /** A K-coin spend, listed in the wallet. */
    void spend(String parentId, int kBi, String type) {
        WalletRecord r = new WalletRecord();
        r.parentId = parentId;
        r.state = 2;
        r.price = String.valueOf(kBi);
        r.productType = type;
        r.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        walletRecords.add(r);
    }

    private Object walletFlowing(Req req) {
        UserApi.Parent p = parent(req);
        List<WalletRecord> list = new ArrayList<>();
        for (WalletRecord r : walletRecords) {
            if (r.parentId.equals(p.id)) list.add(0, r);
        }
        return req.page(list);
    }

    private Object bindedParents(Req req) {
        req.requireSession();
        String studentId = req.get("studentId");
        List<JsonObject> list = new ArrayList<>();
        for (UserApi.Parent p : users().parents.values()) {
            for (UserApi.Child c : p.children) {
                if (!c.studentId.equals(studentId)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("relation", c.relation);
                o.addProperty("username", p.phone);
                o.addProperty("image_url", p.imageUrl);
                o.addProperty("state", c.ifDivide);
                list.add(o);
            }
        }
        return list;
    }

    /** Only the pupil's primary account hands the role on. */
    private Object bindingUserName(Req req) {
        UserApi.Parent me = parent(req);
        String studentId = req.get("studentId");
        UserApi.Child mine = child(me, studentId);
        if (mine == null) throw new StubServer.Fail(1101, "该学生不属于当前账号");
        if (mine.ifDivide != 1) throw new StubServer.Fail(1501, "只有主账号可以切换主账号");
        UserApi.Parent to = users().parentByPhone(req.get("userName"));
        UserApi.Child target = to == null ? null : child(to, studentId);
        if (target == null) throw new StubServer.Fail(1502, "该家长未绑定此学生");
        mine.ifDivide = 0;
        target.ifDivide = 1;
        server.log("primary account of " + studentId + ": " + to.phone);
        return null;
    }

    private static UserApi.Child child(UserApi.Parent p, String studentId) {
        for (UserApi.Child c : p.children) {
            if (c.studentId.equals(studentId)) return c;
        }
        return null;
    }

    private Object changeCard(Req req) {
        UserApi.Student s = student(req);
        String card = req.get("card");
        if (!card.matches("\\d{8,12}")) throw new StubServer.Fail(1201, "卡号格式错误");
        for (UserApi.Student other : users().students.values()) {
            if (other != s && card.equals(other.card)) throw new StubServer.Fail(1202, "该卡已被其他学生使用");
        }
        s.card = card;
        server.log("student " + s.id + " card changed to " + card);
        return null;
    }

    private Object listOrder(Req req) {
        UserApi.Student s = student(req);
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.studentId.equals(s.id)) list.add(0, o);
        }
        return list;
    }

    /** Messages for the session's current pupil (its school, itself, or everyone), less deleted ones. */
    private List<Message> visible(Req req) {
        StubServer.Session session = req.requireSession();
        UserApi.Student s = session.studentId == null ? null : users().students.get(session.studentId);
        String schoolId = s == null ? null : users().classes.get(s.clazzId).school.id;
        Set<String> gone = deleted.getOrDefault(session.parentId, new HashSet<String>());
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (gone.contains(m.id)) continue;
            if (m.studentId != null && (s == null || !m.studentId.equals(s.id))) continue;
            if (m.schoolId != null && !m.schoolId.equals(schoolId)) continue;
            list.add(m);
        }
        return list;
    }

    private boolean isRead(Req req, Message m) {
        return read.getOrDefault(req.session.parentId, new HashSet<String>()).contains(m.id);
    }

    private Object unreadCount(Req req) {
        int left = 0, right = 0;
        for (Message m : visible(req)) {
            if (isRead(req, m)) continue;
            if (m.type == 0) left++;
            else right++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("leftCount", left);
        o.addProperty("rightCount", right);
        return o;
    }

    private Object messageTypes(Req req) {
        List<Message> list = visible(req);
        List<JsonObject> types = new ArrayList<>();
        for (MsgType t : msgTypes) {
            int count = 0;
            for (Message m : list) {
                if (m.type == t.type && !isRead(req, m)) count++;
            }
            JsonObject o = StubServer.GSON.toJsonTree(t).getAsJsonObject();
            o.addProperty("count", count);
            types.add(o);
        }
        return types;
    }

    private Object listMessage(Req req) {
        int type = req.getInt("type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (Message m : visible(req)) {
            if (m.type != type) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("createdOn", m.createdOn);
            o.addProperty("if_read", isRead(req, m) ? 1 : 0);
            o.addProperty("action", m.action);
            o.addProperty("imageUrl", m.imageUrl);
            o.addProperty("student_id", m.studentId);
            list.add(0, o);
        }
        list.sort((a, b) -> b.get("createdOn").getAsString().compareTo(a.get("createdOn").getAsString()));
        return list;
    }

    private Object mark(Req req, Map<String, Set<String>> marks) {
        String id = req.get("id");
        for (Message m : visible(req)) {
            if (m.id.equals(id)) {
                marks.computeIfAbsent(req.session.parentId, k -> new HashSet<>()).add(id);
                return null;
            }
        }
        throw new StubServer.Fail(1701, "消息不存在");
    }

    private Object getParent(Req req) {
        UserApi.Parent p = parent(req);
        Profile pr = profile(p.id);
        JsonObject o = new JsonObject();
        o.addProperty("image_url", p.imageUrl);
        o.addProperty("username", p.phone);
        o.addProperty("work_unit", pr.workUnit);
        o.addProperty("family_address", pr.familyAddress);
        o.addProperty("introduce", pr.introduce);
        return o;
    }

    private Object updateParent(Req req) {
        UserApi.Parent p = parent(req);
        Profile pr = profile(p.id);
        p.imageUrl = req.opt("imageUrl", p.imageUrl);
        pr.workUnit = req.opt("workPlace", "");
        pr.familyAddress = req.opt("familyAddress", "");
        pr.introduce = req.opt("introduce", "");
        return null;
    }

    /** The new phone's SMS code (getCode type 3); the phone must be free. */
    private Object updateUserName(Req req) {
        UserApi.Parent p = parent(req);
        String phone = req.get("userName");
        if (!phone.matches("1\\d{10}")) throw new StubServer.Fail(1004, "手机号格式错误");
        UserApi.Parent other = users().parentByPhone(phone);
        if (other != null && other != p) throw new StubServer.Fail(1007, "该手机号已注册");
        users().takeSmsCode(phone, 3, req.get("code"));
        server.log("account " + p.phone + " is now " + phone);
        p.phone = phone;
        return null;
    }

    /** Closes the account with an SMS code to its phone (getCode type 5): the parent is gone. */
    private Object writeOut(Req req) {
        UserApi.Parent p = parent(req);
        users().takeSmsCode(p.phone, 5, req.get("code"));
        users().parents.remove(p.id);
        server.log("account " + p.phone + " closed");
        return null;
    }

    private int whiteType(Req req) {
        int type = req.getInt("type", 0);
        if (type < 1 || type > 3) throw new StubServer.Fail(400, "参数格式错误: type");
        return type;
    }

    private Object getUserWhite(Req req) {
        Profile pr = profile(parent(req).id);
        JsonObject o = new JsonObject();
        o.addProperty("state", pr.white[whiteType(req) - 1]);
        return o;
    }

    private Object updateUserWhite(Req req) {
        Profile pr = profile(parent(req).id);
        pr.white[whiteType(req) - 1] = req.getInt("state", 0) == 1 ? 1 : 0;
        return null;
    }
}
