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
 * The resource library (ApiRepository, /parent/resource): keyword search by type, the detail with
 * the caller's collection state, collecting and uncollecting (the count follows), downloads counted,
 * and the parent's own uploads (added after an OSS upload, listed, deleted in a batch).
 * Seed: stub/seed-repository.json.
 */
public class RepositoryApi {

    public static class FileItem {
        public String file_name, file_path, file_size, file_type;
    }

    public static class Resource {
        public String id, typeId = "", name, context = "", publishTime, publishUserName, publishUserSchool = "";
        public String videoURL = "", videoImageURL = "";
        /** 1 pdf, 2 word, 3 ppt, 4 excel, 5 other, 6 video. */
        public int type;
        /** 1 published (collect and share); an upload is 0 until reviewed. */
        public int line_state = 1;
        public List<FileItem> fileList = new ArrayList<>();
        public List<String> imageURLs = new ArrayList<>();
        /** Collections and downloads by people outside the seed's parents. */
        public int collectionCount, downloadCount;
        /** The uploader among the seed's parents, or null. */
        public String ownerId;
        public transient Set<String> collectedBy = new HashSet<>();
    }

    private final StubServer server;
    public final Map<String, Resource> resources = new LinkedHashMap<>();
    private int nextId = 8000;

    public RepositoryApi(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed("repository");
        List<Resource> list = StubServer.GSON.fromJson(seed.get("resources"), new TypeToken<List<Resource>>() {}.getType());
        for (Resource r : list) {
            r.collectedBy = new HashSet<>();
            resources.put(r.id, r);
        }
        String base = "/parent/resource";
        server.route(base + "/getResourceType", req -> seed.get("types"));
        server.route(base + "/listResourceByKeywords", this::search);
        server.route(base + "/getResourceById", this::detail);
        server.route(base + "/collectionResource", this::collect);
        server.route(base + "/listCollectionResource", req -> {
            String me = req.requireSession().parentId;
            List<Object> mine = new ArrayList<>();
            for (Resource r : resources.values()) {
                if (r.collectedBy.contains(me)) mine.add(view(r, me));
            }
            return req.page(mine);
        });
        server.route(base + "/addDownloadResource", req -> {
            req.requireSession();
            resource(req.get("resourceId")).downloadCount++;
            return null;
        });
        server.route(base + "/listMyUploadResource", req -> {
            String me = req.requireSession().parentId;
            List<Object> mine = new ArrayList<>();
            for (Resource r : resources.values()) {
                if (me.equals(r.ownerId)) mine.add(0, view(r, me));
            }
            return req.page(mine);
        });
        server.route(base + "/batchDeleteMyUploadResource", this::batchDelete);
        server.route(base + "/addMyUploadResource", this::addUpload);
    }

    public Resource resource(String id) {
        Resource r = resources.get(id);
        if (r == null) throw new StubServer.Fail(404, "资源不存在");
        return r;
    }

    /** A RepositoryModel as the caller sees it. */
    private Map<String, Object> view(Resource r, String me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("name", r.name);
        m.put("type", r.type);
        m.put("typeId", r.typeId);
        m.put("context", r.context);
        m.put("fileList", r.fileList);
        m.put("imageURLs", r.imageURLs);
        m.put("line_state", r.line_state);
        m.put("collectionState", r.collectedBy.contains(me) ? 1 : 2);
        m.put("collectionCount", r.collectionCount + r.collectedBy.size());
        m.put("downloadCount", r.downloadCount);
        m.put("publishTime", r.publishTime);
        m.put("publishUserName", r.publishUserName);
        m.put("publishUserSchool", r.publishUserSchool);
        m.put("videoURL", r.videoURL);
        m.put("videoImageURL", r.videoImageURL);
        return m;
    }

    private Object search(Req req) {
        req.requireSession();
        String typeId = req.opt("typeId", "0");
        String keywords = req.opt("keywords", "");
        List<Object> found = new ArrayList<>();
        for (Resource r : resources.values()) {
            if (r.line_state != 1 || !r.name.contains(keywords)) continue;
            if (!typeId.equals("0") && !typeId.equals(r.typeId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.id);
            m.put("name", r.name);
            m.put("showType", r.type);
            m.put("publishUserName", r.publishUserName);
            m.put("publishTime", r.publishTime);
            found.add(m);
        }
        return req.page(found);
    }

    private Object detail(Req req) {
        String me = req.requireSession().parentId;
        return view(resource(req.get("resourceId")), me);
    }

    /** type 1 collects, 2 uncollects; asking for the state it already has is refused. */
    private Object collect(Req req) {
        String me = req.requireSession().parentId;
        Resource r = resource(req.get("resourceId"));
        if (r.line_state != 1) throw new StubServer.Fail(400, "资源未发布，不能收藏");
        int type = req.getInt("type", 0);
        if (type == 1) {
            if (!r.collectedBy.add(me)) throw new StubServer.Fail(400, "已收藏");
        } else if (type == 2) {
            if (!r.collectedBy.remove(me)) throw new StubServer.Fail(400, "未收藏");
        } else {
            throw new StubServer.Fail(400, "参数格式错误: type");
        }
        return null;
    }

    private Object batchDelete(Req req) {
        String me = req.requireSession().parentId;
        String[] ids = req.get("ids").split(",");
        for (String id : ids) {
            if (!me.equals(resource(id).ownerId)) throw new StubServer.Fail(403, "只能删除自己上传的资源");
        }
        for (String id : ids) resources.remove(id);
        return null;
    }

    private Object addUpload(Req req) {
        StubServer.Session session = req.requireSession();
        UserApi.Parent parent = server.module(UserApi.class).parent(session);
        Resource r = new Resource();
        r.id = String.valueOf(nextId++);
        r.name = req.get("name");
        r.ownerId = session.parentId;
        r.line_state = 0;
        r.publishUserName = parent.name;
        r.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        FileItem f = new FileItem();
        f.file_name = req.get("fileName");
        f.file_path = req.get("filePath");
        f.file_size = req.opt("fileSize", "0");
        String ext = f.file_name.contains(".") ? f.file_name.substring(f.file_name.lastIndexOf('.') + 1).toLowerCase() : "";
        f.file_type = ext;
        r.type = ext.equals("pdf") ? 1 : ext.startsWith("doc") ? 2 : ext.startsWith("ppt") ? 3 : ext.startsWith("xls") ? 4 : ext.equals("mp4") ? 6 : 5;
        if (r.type == 6) {
            r.videoURL = f.file_path;
        } else {
            r.fileList.add(f);
        }
        resources.put(r.id, r);
        return r.id;
    }
}
