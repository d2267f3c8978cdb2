package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: its form fields (query string, x-www-form-urlencoded or multipart), uploaded files,
 * and the caller's session found by the field "token".
 */
public class Req {

    public static class FilePart {
        public final String fileName;
        public final byte[] bytes;

        FilePart(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, FilePart> files = new LinkedHashMap<>();
    /** null when the request carries no token or an unknown one. */
    public final StubServer.Session session;

    private Req(String method, String path, StubServer.Session session) {
        this.method = method;
        this.path = path;
        this.session = session;
    }

    static Req parse(StubServer server, HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, FilePart> files = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        byte[] body = StubServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, files);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), server.session(form.get("token")));
        req.form.putAll(form);
        req.files.putAll(files);
        return req;
    }

    /** A field that must be present and non-empty. */
    public String get(String name) {
        String v = form.get(name);
        if (v == null || v.isEmpty()) throw new StubServer.Fail(400, "缺少参数: " + name);
        return v;
    }

    /** A field, or def when absent or empty. */
    public String opt(String name, String def) {
        String v = form.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int getInt(String name, int def) {
        String v = opt(name, null);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, "参数格式错误: " + name);
        }
    }

    /** The caller's session; fails with 401 when not logged in or the token is unknown. */
    public StubServer.Session requireSession() {
        if (session == null) throw new StubServer.Fail(401, "登录已失效，请重新登录");
        return session;
    }

    /** A page of the list as {"datas":[...],"total":n}; "page" is 1-based, size from "count" or "rows". */
    public Map<String, Object> page(List<?> all) {
        int page = Math.max(1, getInt("page", 1));
        int size = Math.max(1, getInt("count", getInt("rows", 10)));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("datas", new ArrayList<>(all.subList(from, to)));
        m.put("total", all.size());
        return m;
    }

    /** For the log: the fields, long values shortened, the token and the app version left out. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equals("token") || e.getKey().equals("version")) continue;
            String v = e.getValue();
            sb.append(' ').append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 37) + "..." : v);
        }
        for (Map.Entry<String, FilePart> e : files.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=<").append(e.getValue().fileName).append(", ")
              .append(e.getValue().bytes.length).append(" bytes>");
        }
        return sb.toString();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, FilePart> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the boundary
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                files.put(name, new FilePart(fileName, content));
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) return null;
        int from = i + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
