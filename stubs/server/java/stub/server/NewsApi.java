package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The school's headlines (ApiNews, /parent/headline): the list, detail, likes and collections
 * (toggles per parent; the counts follow), recommendations, and comments with replies, their likes
 * and deleting one's own. Seed: stub/seed-news.json.
 */
public class NewsApi {

    public static class News {
        public String id, title, imageUrl = "", source, publishTime, content;
        /** The school whose parents get it in the list; null: every school's. */
        public String schoolId;
        public int type = 1;
        public int readCount;
        /** Likes and collections by people outside the seed's parents. */
        public int likeCount, collectCount;
        public transient Set<String> likedBy = new HashSet<>();
        public transient Set<String> collectedBy = new HashSet<>();
    }

    public static class Comment {
        public String id, headlineId, commentId = "", userId, userName, userImage = "", content, toName = "", createTime;
        public int likeCount;
        public transient Set<String> likedBy = new HashSet<>();
    }

    private final StubServer server;
    private final Map<String, News> news = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private int nextCommentId = 1000;

    public NewsApi(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed("news");
        List<News> newsList = StubServer.GSON.fromJson(seed.get("news"), new TypeToken<List<News>>() {}.getType());
        for (News n : newsList) {
            n.likedBy = new HashSet<>();
            n.collectedBy = new HashSet<>();
            news.put(n.id, n);
        }
        List<Comment> commentList = StubServer.GSON.fromJson(seed.get("comments"), new TypeToken<List<Comment>>() {}.getType());
        for (Comment c : commentList) {
            c.likedBy = new HashSet<>();
            comments.add(c);
        }

        String base = "/parent/headline";
        server.route(base + "/page", this::page);
        server.route(base + "/collect/page", this::collectPage);
        server.route(base + "/detail", this::detail);
        server.route(base + "/like", req -> toggle(news(req).likedBy, req));
        server.route(base + "/collect", req -> toggle(news(req).collectedBy, req));
        server.route(base + "/recommend", this::recommend);
        server.route(base + "/comment/insert", this::commentInsert);
        server.route(base + "/comment/page", this::commentPage);
        server.route(base + "/comment/like", req -> toggle(comment(req.get("commentId")).likedBy, req));
        server.route(base + "/comment/delete", this::commentDelete);
    }

    private News news(Req req) {
        News n = news.get(req.get("headlineId"));
        if (n == null) throw new StubServer.Fail(404, "资讯不存在");
        return n;
    }

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) return c;
        }
        throw new StubServer.Fail(404, "评论不存在");
    }

    private Object toggle(Set<String> set, Req req) {
        String me = req.requireSession().parentId;
        if (!set.remove(me)) set.add(me);
        return null;
    }

    /** A NewsModel. */
    private Map<String, Object> item(News n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("title", n.title);
        m.put("imageUrl", n.imageUrl);
        m.put("source", n.source);
        m.put("publishTime", n.publishTime);
        m.put("readCount", n.readCount);
        m.put("likeCount", n.likeCount + n.likedBy.size());
        m.put("collectCount", n.collectCount + n.collectedBy.size());
        return m;
    }

    /** The news of the current student's school and of no school, of a type (0: all). */
    private Object page(Req req) {
        String schoolId = server.module(UserApi.class).currentSchool(req.requireSession()).id;
        int type = req.getInt("type", 0);
        List<Object> list = new ArrayList<>();
        for (News n : news.values()) {
            if ((type == 0 || n.type == type) && (n.schoolId == null || n.schoolId.equals(schoolId))) list.add(item(n));
        }
        return req.page(list);
    }

    private Object collectPage(Req req) {
        String me = req.requireSession().parentId;
        List<Object> list = new ArrayList<>();
        for (News n : news.values()) {
            if (n.collectedBy.contains(me)) list.add(item(n));
        }
        return req.page(list);
    }

    private Object detail(Req req) {
        String me = req.requireSession().parentId;
        News n = news(req);
        n.readCount++;
        Map<String, Object> m = item(n);
        m.put("content", n.content);
        m.put("ifLike", n.likedBy.contains(me) ? 1 : 0);
        m.put("ifCollect", n.collectedBy.contains(me) ? 1 : 0);
        return m;
    }

    /** Up to 3 other news of its type and school. */
    private Object recommend(Req req) {
        req.requireSession();
        News n = news(req);
        List<Object> list = new ArrayList<>();
        for (News other : news.values()) {
            if (other != n && other.type == n.type && Objects.equals(other.schoolId, n.schoolId) && list.size() < 3) list.add(item(other));
        }
        return list;
    }

    private Object commentInsert(Req req) {
        StubServer.Session session = req.requireSession();
        News n = news(req);
        String content = req.opt("content", "").trim();
        if (content.isEmpty()) throw new StubServer.Fail(400, "评论内容不能为空");
        String commentId = req.opt("commentId", "");
        if (!commentId.isEmpty() && !comment(commentId).headlineId.equals(n.id)) {
            throw new StubServer.Fail(400, "评论不属于该资讯");
        }
        UserApi.Parent parent = server.module(UserApi.class).parent(session);
        Comment c = new Comment();
        c.id = String.valueOf(nextCommentId++);
        c.headlineId = n.id;
        c.commentId = commentId;
        c.userId = parent.id;
        c.userName = parent.name;
        c.userImage = parent.imageUrl;
        c.content = content;
        c.toName = req.opt("toName", "");
        c.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        comments.add(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        return m;
    }

    /** A NewsCommentModel as the caller sees it. */
    private Map<String, Object> commentJson(Comment c, String me) {
        int replies = 0;
        for (Comment r : comments) {
            if (r.commentId.equals(c.id)) replies++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("userName", c.userName);
        m.put("userImage", c.userImage);
        m.put("content", c.content);
        m.put("toName", c.toName);
        m.put("createTime", c.createTime);
        m.put("likeCount", c.likeCount + c.likedBy.size());
        m.put("ifLike", c.likedBy.contains(me) ? 1 : 0);
        m.put("ifMine", me.equals(c.userId) ? 1 : 0);
        m.put("replyCount", replies);
        return m;
    }

    /** Without commentId the news's comments, newest first; with it that comment's replies, oldest first. */
    private Object commentPage(Req req) {
        String me = req.requireSession().parentId;
        News n = news(req);
        String commentId = req.opt("commentId", "");
        List<Object> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.headlineId.equals(n.id) && c.commentId.equals(commentId)) {
                if (commentId.isEmpty()) {
                    list.add(0, commentJson(c, me));
                } else {
                    list.add(commentJson(c, me));
                }
            }
        }
        Map<String, Object> page = req.page(list);
        if (!commentId.isEmpty()) page.put("comment", commentJson(comment(commentId), me));
        return page;
    }

    private Object commentDelete(Req req) {
        String me = req.requireSession().parentId;
        Comment c = comment(req.get("commentId"));
        if (!me.equals(c.userId)) throw new StubServer.Fail(403, "只能删除自己的评论");
        for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
            Comment x = it.next();
            if (x == c || x.commentId.equals(c.id)) it.remove();
        }
        return null;
    }
}
