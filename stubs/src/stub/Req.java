package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: its parameters (query string and form body merged) and the reply helpers. */
public final class Req {
    public final String method;
    public final String path;
    public final String host;
    /** Query-string parameters, then form-urlencoded body parameters (the body wins). */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final State state;
    int status;
    private final HttpExchange ex;

    Req(HttpExchange ex, State state) throws IOException {
        this.ex = ex;
        this.state = state;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0 && (type == null || !(type.contains("json") || type.contains("multipart")))) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String raw) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameter, or "" when it is absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public void text(String body) throws IOException {
        send(200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    public void xml(Xml x) throws IOException {
        send(200, "text/xml", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A Map, List, String, Number or Boolean tree (see Json). */
    public void json(Object o) throws IOException {
        send(200, "application/json", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the reply once with its length; a second call is ignored. */
    public void send(int code, String type, byte[] body) throws IOException {
        if (status != 0) {
            return;
        }
        status = code;
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image/") || type.equals("application/pdf") ? type : type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
