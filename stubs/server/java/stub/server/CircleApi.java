package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * School life (kyd_schoollife_lib): the class circle (/parent/circle: posts of the current child's
 * class, collected posts, class activities with sign-up, info pages) and excellent homework
 * (/parent/goodWrok, posts per lesson chapter). Likes and collections toggle per parent and their
 * counts follow; first comments and replies are stored and listed back with the posts. A paid
 * activity's sign-up makes an unpaid order and signs nobody up. Seed: stub/seed-circle.json.
 */
public class CircleApi {

    public static class Post {
        public String id, type, text = "", teacherName = "", studentName, studentImage = "", createdOn;
        public Integer rankLevel;
        /** The class whose circle shows it, or the lesson chapter of a homework post. */
        public String clazzId, chapterId;
        public List<String> imageList = new ArrayList<>();
        public Map<String, Object> file;
        /** Likes and collections by people outside the seed's parents. */
        public int likeCount, collectedCount;
        /** Type 4: the info page (HTML); type 2: the activity's id. */
        public String info, activityId;
        public List<Comment> comments = new ArrayList<>();
        public transient Set<String> likedBy = new HashSet<>();
        public transient Set<String> collectedBy = new HashSet<>();
    }

    public static class Comment {
        public String id, userId, firstName, text;
        public List<Reply> commentSecondList = new ArrayList<>();
    }

    public static class Reply {
        public String fromName, toName, text;
    }

    public static class Activity {
        public String id, title, content, activityTime, address;
        public double parentPrice, childPrice;
        public int signCount;
        public transient Set<String> signedBy = new HashSet<>();
    }

    private final StubServer server;
    private final Map<String, Post> circle = new LinkedHashMap<>();
    private final Map<String, Post> homework = new LinkedHashMap<>();
    private final Map<String, Activity> activities = new LinkedHashMap<>();
    /** Unpaid sign-up orders by order code: {activityId, parentId, price}. */
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private int nextId = 5000;

    public CircleApi(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed("circle");
        load(seed, "circle", circle);
        load(seed, "homework", homework);
        List<Activity> list = StubServer.GSON.fromJson(seed.get("activities"), new TypeToken<List<Activity>>() {}.getType());
        for (Activity a : list) {
            a.signedBy = new HashSet<>();
            activities.put(a.id, a);
        }

        routes("/parent/circle", circle);
        routes("/parent/goodWrok", homework);
        server.route("/parent/circle/appPageList", req -> {
            String clazzId = clazzOf(req);
            return page(req, p -> clazzId.equals(p.clazzId), circle);
        });
        server.route("/parent/goodWrok/appPageList", req -> {
            String chapterId = req.get("chapterId");
            return page(req, p -> chapterId.equals(p.chapterId), homework);
        });
        server.route("/parent/circle/appPageCollectionList", this::collectionList);
        server.route("/parent/circle/info/getDetail", req -> {
            Post p = post(circle, req.get("dynamicId"));
            if (p.info == null) throw new StubServer.Fail(404, "资料不存在");
            return p.info;
        });
        server.route("/parent/circle/activity/getDetail", this::activityDetail);
        server.route("/parent/circle/activity/addActivitySign", this::addActivitySign);
    }

    private static void load(JsonObject seed, String key, Map<String, Post> into) {
        List<Post> list = StubServer.GSON.fromJson(seed.get(key), new TypeToken<List<Post>>() {}.getType());
        for (Post p : list) {
            p.likedBy = new HashSet<>();
            p.collectedBy = new HashSet<>();
            into.put(p.id, p);
        }
    }

    /** The like, collect and comment paths, the same under both bases. */
    private void routes(String base, Map<String, Post> posts) {
        server.route(base + "/addDynamicLike", req -> toggle(post(posts, req.get("dynamicId")).likedBy, req));
        server.route(base + "/addDynamicCollection", req -> toggle(post(posts, req.get("dynamicId")).collectedBy, req));
        server.route(base + "/addCommentFirst", req -> addCommentFirst(posts, req));
        server.route(base + "/addCommentSecond", req -> addCommentSecond(posts, req));
    }

    private String clazzOf(Req req) {
        return server.module(UserApi.class).currentStudent(req.requireSession()).clazzId;
    }

    private static Post post(Map<String, Post> posts, String id) {
        Post p = posts.get(id);
        if (p == null) throw new StubServer.Fail(404, "动态不存在");
        return p;
    }

    private Object toggle(Set<String> set, Req req) {
        String me = req.requireSession().parentId;
        if (!set.remove(me)) set.add(me);
        return null;
    }

    interface Filter {
        boolean test(Post p);
    }

    /** Newest first: the seed lists oldest first, new posts are never added. */
    private Object page(Req req, Filter filter, Map<String, Post> posts) {
        String me = req.requireSession().parentId;
        List<Object> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (filter.test(p)) list.add(0, json(p, me));
        }
        return req.page(list);
    }

    /** A CircleDetailModel as the caller sees it. */
    private Map<String, Object> json(Post p, String me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("type", p.type);
        m.put("text", p.text);
        m.put("teacherName", p.teacherName);
        m.put("studentName", p.studentName);
        m.put("studentImage", p.studentImage);
        m.put("rankLevel", p.rankLevel);
        m.put("createdOn", p.createdOn);
        m.put("imageList", p.imageList);
        m.put("file", p.file);
        m.put("ifLike", p.likedBy.contains(me) ? "1" : "0");
        m.put("likeCount", p.likeCount + p.likedBy.size());
        m.put("ifCollected", p.collectedBy.contains(me) ? "1" : "0");
        m.put("collectedCount", p.collectedCount + p.collectedBy.size());
        m.put("commentFirstList", p.comments);
        return m;
    }

    private Object collectionList(Req req) {
        String me = req.requireSession().parentId;
        List<Object> list = new ArrayList<>();
        for (Post p : circle.values()) {
            if (p.collectedBy.contains(me)) {
                Map<String, Object> wrap = new LinkedHashMap<>();
                wrap.put("dynamic", json(p, me));
                list.add(0, wrap);
            }
        }
        return req.page(list);
    }

    private static String text(Req req) {
        String text = req.opt("text", "").trim();
        if (text.isEmpty()) throw new StubServer.Fail(400, "请输入内容");
        return text;
    }

    private Object addCommentFirst(Map<String, Post> posts, Req req) {
        UserApi.Parent me = server.module(UserApi.class).parent(req.requireSession());
        Post p = post(posts, req.get("dynamicId"));
        Comment c = new Comment();
        c.id = String.valueOf(nextId++);
        c.userId = me.id;
        c.firstName = me.name;
        c.text = text(req);
        p.comments.add(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userName", me.name);
        m.put("commentId", c.id);
        m.put("firstUserId", me.id);
        return m;
    }

    /** toId is the first comment's author, commentId the first comment; answers the replier's name. */
    private Object addCommentSecond(Map<String, Post> posts, Req req) {
        UserApi.Parent me = server.module(UserApi.class).parent(req.requireSession());
        String commentId = req.get("commentId");
        for (Post p : posts.values()) {
            for (Comment c : p.comments) {
                if (c.id.equals(commentId)) {
                    if (!c.userId.equals(req.get("toId"))) throw new StubServer.Fail(400, "回复对象有误");
                    Reply r = new Reply();
                    r.fromName = me.name;
                    r.toName = c.firstName;
                    r.text = text(req);
                    c.commentSecondList.add(r);
                    return me.name;
                }
            }
        }
        throw new StubServer.Fail(404, "评论不存在");
    }

    private Activity activityOf(Req req) {
        Post p = post(circle, req.get("dynamicId"));
        Activity a = p.activityId == null ? null : activities.get(p.activityId);
        if (a == null) throw new StubServer.Fail(404, "活动不存在");
        return a;
    }

    private Object activityDetail(Req req) {
        String me = req.requireSession().parentId;
        Activity a = activityOf(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("title", a.title);
        m.put("content", a.content);
        m.put("activityTime", a.activityTime);
        m.put("address", a.address);
        m.put("parentPrice", a.parentPrice);
        m.put("childPrice", a.childPrice);
        m.put("signCount", a.signCount);
        m.put("ifSign", a.signedBy.contains(me) ? 1 : 0);
        return m;
    }

    private Object addActivitySign(Req req) {
        String me = req.requireSession().parentId;
        Activity a = activities.get(req.get("activityId"));
        if (a == null) throw new StubServer.Fail(404, "活动不存在");
        if (a.signedBy.contains(me)) throw new StubServer.Fail(400, "您已报名该活动");
        int parents = req.getInt("parentCount", 0);
        int children = req.getInt("childCount", 0);
        if (parents < 0 || children < 0 || parents + children == 0) throw new StubServer.Fail(400, "请填写报名人数");
        double price = parents * a.parentPrice + children * a.childPrice;
        double sent;
        try {
            sent = Double.parseDouble(req.get("price"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, "参数格式错误: price");
        }
        if (Math.abs(sent - price) > 0.005) throw new StubServer.Fail(400, "报名费用有误");
        String orderCode = "HD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
        if (price == 0) {
            a.signedBy.add(me);
            a.signCount += parents + children;
        } else {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("activityId", a.id);
            order.put("parentId", me);
            order.put("price", price);
            orders.put(orderCode, order);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderCode", orderCode);
        m.put("price", price);
        return m;
    }
}
