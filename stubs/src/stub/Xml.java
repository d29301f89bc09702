package stub;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * XML text builder: new Xml("ROOT").open("ROW").add("NAME", v).close(); toString() gives the
 * document with the declaration in front and every element still open closed.
 */
public final class Xml {
    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    private final Deque<String> open = new ArrayDeque<>();

    public Xml(String root) {
        open(root);
    }

    public Xml open(String tag) {
        indent();
        sb.append('<').append(tag).append(">\n");
        open.push(tag);
        return this;
    }

    /** An element holding text. */
    public Xml add(String tag, Object text) {
        indent();
        sb.append('<').append(tag).append('>').append(esc(String.valueOf(text))).append("</").append(tag).append(">\n");
        return this;
    }

    public Xml close() {
        String tag = open.pop();
        indent();
        sb.append("</").append(tag).append(">\n");
        return this;
    }

    private void indent() {
        for (int i = 0; i < open.size(); i++) {
            sb.append("  ");
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(sb);
        int depth = open.size();
        for (String tag : open) {
            out.append("  ".repeat(--depth)).append("</").append(tag).append(">\n");
        }
        return out.toString();
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
