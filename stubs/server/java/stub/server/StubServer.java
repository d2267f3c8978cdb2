package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the school's server: the JDK's HttpServer on 127.0.0.1, a route table filled by one
 * class per module (UserApi, OssApi, ...), sessions by token, and a log. Each module loads its own
 * seed file stub/seed-&lt;module&gt;.json from the classpath.
 * A handler returns the data of the envelope {"code":200,"msg":"成功","data":...}, throws
 * {@link Fail} for {"code":N,"msg":"...","data":null}, or returns a {@link Raw} body (files).
 */
public class StubServer {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A business failure: the envelope carries this code and message. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body sent as it is, not wrapped in the envelope. */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A logged-in caller, found by the "token" form field. */
    public static class Session {
        public final String token;
        public final String parentId;
        /** The current student, set at login (one child) or by choiceStudent. */
        public String studentId;

        Session(String token, String parentId) {
            this.token = token;
            this.parentId = parentId;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    public static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Object> modules = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            // one line per module; each constructor loads its seed and registers its routes
            server.modules.add(new OssApi(server));
            server.modules.add(new UserApi(server));
            server.modules.add(new MeApi(server));
            server.modules.add(new PickupApi(server));
            server.modules.add(new WebPageApi(server));
            server.modules.add(new ExamApi(server));
            server.modules.add(new RegistApi(server));
            server.modules.add(new PayApi(server));
            server.modules.add(new LookmeApi(server));
            server.modules.add(new LessonApi(server));
            server.modules.add(new LessonVideoApi(server));
            server.modules.add(new QuestionApi(server));
            server.modules.add(new PreviewApi(server));
            server.modules.add(new NewsApi(server));
            server.modules.add(new CircleApi(server));
            server.modules.add(new ChargeApi(server));
            server.modules.add(new RepositoryApi(server));
            server.modules.add(new PlatformMicroApi(server));
            server.modules.add(new HomeApi(server));
            server.http.start();
            server.log("started at " + server.host());
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", the app's HOST_SERVER. */
    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        log("stopped");
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    /** An exact path; a path ending in "/" takes every path below it too. */
    public void route(String path, Handler handler) {
        // one module answers each path: a second registration is a mistake between modules
        if ((path.endsWith("/") ? prefixRoutes : routes).putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T module(Class<T> type) {
        for (Object m : modules) {
            if (type.isInstance(m)) return (T) m;
        }
        return null;
    }

    /** The classpath file stub/seed-&lt;name&gt;.json, "{host}" replaced by this server's host. */
    public JsonObject seed(String name) {
        byte[] bytes = resource("stub/seed-" + name + ".json");
        if (bytes == null) throw new IllegalStateException("no seed file stub/seed-" + name + ".json");
        String text = new String(bytes, StandardCharsets.UTF_8).replace("{host}", host());
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A classpath resource's bytes, or null. */
    public static byte[] resource(String path) {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public Session newSession(String parentId) {
        Session s = new Session(randomHex(16), parentId);
        sessions.put(s.token, s);
        return s;
    }

    Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A random code of n decimal digits. */
    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // One request at a time (the default executor), so module state needs no locking.
    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        byte[] body;
        String result;
        Req req = null;
        try {
            req = Req.parse(this, ex);
            Handler h = routes.get(path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        h = e.getValue();
                        break;
                    }
                }
            }
            if (h == null) {
                status = 404;
                body = envelope(404, "无此接口: " + path, null);
                result = "404";
            } else {
                Object data = h.handle(req);
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    status = raw.status;
                    contentType = raw.contentType;
                    body = raw.body;
                    result = String.valueOf(status);
                } else {
                    body = envelope(200, "成功", data);
                    result = "200";
                }
            }
        } catch (Fail f) {
            body = envelope(f.code, f.getMessage(), null);
            result = f.code + " " + f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope(500, "服务器错误: " + e, null);
            result = "500 " + e;
        }
        log(ex.getRequestMethod() + " " + path + (req == null ? "" : req.describe()) + " -> " + result);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] envelope(int code, String msg, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
