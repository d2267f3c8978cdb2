package stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The OSS upload: /parent/Other/getAliyunOSSAuthorization hands out a signed policy for a folder,
 * the form post to the OSS host (host()/oss/) stores the file under the form's "key", and GET
 * host()/oss/&lt;key&gt; serves it back. Files under stubs/server/resources/stub/oss/ are served
 * the same way (seed images, pages).
 */
public class OssApi {

    private static class Grant {
        final String signature;
        final String dir;
        final long expire;

        Grant(String signature, String dir, long expire) {
            this.signature = signature;
            this.dir = dir;
            this.expire = expire;
        }
    }

    private final StubServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();

    public OssApi(StubServer server) {
        this.server = server;
        server.route("/parent/Other/getAliyunOSSAuthorization", this::authorization);
        server.route("/oss/", this::oss);
    }

    private Object authorization(Req req) {
        req.requireSession();
        String dir = req.opt("dir", "");
        long expire = System.currentTimeMillis() + 30 * 60 * 1000;
        String accessid = "stub" + StubServer.randomHex(8);
        String signature = StubServer.randomHex(20);
        grants.put(accessid, new Grant(signature, dir, expire));
        String policy = "{\"expiration\":" + expire + ",\"conditions\":[[\"starts-with\",\"$key\",\"" + dir + "\"]]}";

        JsonObject auth = new JsonObject();
        auth.addProperty("dir", dir);
        auth.addProperty("host", server.host() + "/oss/");
        auth.addProperty("policy", Base64.getEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        auth.addProperty("accessid", accessid);
        auth.addProperty("signature", signature);
        auth.addProperty("expire", expire / 1000);
        JsonObject data = new JsonObject();
        data.add("authorization", auth);
        return data;
    }

    private Object oss(Req req) {
        String key = req.path.substring("/oss/".length());
        if (req.method.equals("POST") && key.isEmpty()) {
            Grant grant = grants.get(req.opt("OSSAccessKeyId", ""));
            String fileKey = req.opt("key", "");
            // Aliyun OSS checks the signature as an HMAC-SHA1 of the posted policy and enforces
            // that policy's conditions. This stub only matches the random signature it handed out
            // and checks the stored grant's expiry and folder, ignoring the posted policy.
            if (grant == null || !grant.signature.equals(req.opt("signature", ""))
                    || grant.expire < System.currentTimeMillis() || !fileKey.startsWith(grant.dir)) {
                return text(403, "AccessDenied");
            }
            Req.FilePart file = req.files.get("file");
            if (fileKey.isEmpty() || file == null) return text(400, "InvalidArgument");
            files.put(fileKey, file.bytes);
            server.log("OSS stored " + fileKey + " (" + file.bytes.length + " bytes)");
            // By default Aliyun OSS answers a successful form upload with an empty 204. This stub
            // answers with the file's URL.
            return server.host() + "/oss/" + fileKey;
        }
        byte[] bytes = files.containsKey(key) ? files.get(key) : StubServer.resource("stub/oss/" + key);
        if (bytes == null) return text(404, "NoSuchKey");
        return new StubServer.Raw(200, contentType(key), bytes);
    }

    private static StubServer.Raw text(int status, String msg) {
        return new StubServer.Raw(status, "text/plain;charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }
}
