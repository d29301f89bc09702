package stub;

import java.net.URI;

/** The images the state names: the set-up's LOGOURL and the operators' logos, drawn in code. */
final class Images {
    private Images() {
    }

    static void register(Router r) {
        r.prefix("/images/", Images::image);
    }

    /** /images/NAME.png, if a URL in the state has this path: a badge reading NAME. */
    static void image(Req q) throws Exception {
        State s = q.state;
        boolean known = q.path.equals(path(s.web.get("LOGOURL")));
        for (State.Operator o : s.operators) {
            known |= q.path.equals(path(o.logo));
        }
        String name = q.path.substring("/images/".length()).replaceFirst("\\.png$", "");
        if (!known) {
            q.send(404, "text/plain", ("No such image: " + q.path).getBytes("UTF-8"));
            return;
        }
        q.send(200, "image/png", Png.text(name.replaceAll("[^A-Za-z0-9]", " "), 48));
    }

    private static String path(String url) {
        try {
            return url == null ? null : new URI(url).getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
