package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The H5 pages (host()/h5/index.html?page=NAME&amp;...): the outside web server's pages are not
 * here, so any page name gets a plain page that names the page, lists the parameters the app
 * passed, and shows what the app's bridge answers (nativeCallback).
 */
public class WebPageApi {

    public WebPageApi(StubServer server) {
        server.route("/h5/", this::page);
    }

    private Object page(Req req) {
        String page = req.opt("page", "index");
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>").append(escape(page)).append("</title></head><body>")
                .append("<h3>").append(escape(page)).append("</h3><ul>");
        for (Map.Entry<String, String> e : req.form.entrySet()) {
            if (e.getKey().equals("page") || e.getKey().equals("token")) continue;
            html.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
        }
        html.append("</ul><pre id=\"result\"></pre><script>")
                .append("function nativeCallback(actionId, code, data) {")
                .append("document.getElementById('result').textContent += actionId + ' ' + code + ' ' + data + '\\n';}")
                .append("</script></body></html>");
        return new StubServer.Raw(200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
