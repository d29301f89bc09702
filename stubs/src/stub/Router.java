package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Paths to handlers. Areas add theirs in their register(Router) method. */
public final class Router implements HttpHandler {
    public interface Handler {
        void handle(Req q) throws Exception;
    }

    volatile State state;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    Router(State state) {
        this.state = state;
    }

    /** Exact path, any method; a trailing "/" does not matter. */
    public void on(String path, Handler h) {
        if (exact.put(trim(path), h) != null) {
            throw new IllegalStateException("stub: path registered twice: " + path);
        }
    }

    /** Every path that starts with the prefix (checked after the exact paths). */
    public void prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req q = new Req(ex, state);
            Handler h = exact.get(trim(q.path));
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (q.path.startsWith(e.getKey())) {
                        h = e.getValue();
                        break;
                    }
                }
            }
            try {
                if (h == null) {
                    q.send(404, "text/plain", ("No such path: " + q.path).getBytes(StandardCharsets.UTF_8));
                } else {
                    synchronized (state) {
                        h.handle(q);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                q.send(500, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
            }
            if (Boolean.getBoolean("stub.log")) {
                System.out.println("stub: " + q.method + " " + q.host + q.path + " -> " + q.status);
            }
        } finally {
            ex.close();
        }
    }
}
