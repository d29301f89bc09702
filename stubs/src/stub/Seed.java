package stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The seed file (format described at the top of stubs/seed.txt): "[name]" sections that are either
 * tables ("@ col | col" header, then "a | b" rows) or "KEY = value" lines.
 */
public final class Seed {
    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?(\\s.*)?");
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> values = new LinkedHashMap<>();

    static Seed read(File file) throws IOException {
        Seed seed = new Seed();
        String section = null;
        String[] columns = null;
        int n = 0;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            n++;
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            if (t.startsWith("[") && t.endsWith("]")) {
                section = t.substring(1, t.length() - 1).trim();
                columns = null;
            } else if (section == null) {
                throw new IOException(file + ":" + n + ": a line before the first [section]");
            } else if (t.startsWith("@")) {
                columns = fields(t.substring(1));
                seed.tables.put(section, new ArrayList<>());
            } else if (columns != null) {
                String[] f = fields(t);
                if (f.length != columns.length) {
                    throw new IOException(file + ":" + n + ": " + f.length + " fields, the header has " + columns.length);
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < f.length; i++) {
                    row.put(columns[i], f[i]);
                }
                seed.tables.get(section).add(row);
            } else {
                int eq = t.indexOf('=');
                if (eq < 0) {
                    throw new IOException(file + ":" + n + ": expected KEY = value (or an @ header first)");
                }
                String v = t.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                seed.values.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(t.substring(0, eq).trim(), when(v));
            }
        }
        return seed;
    }

    private static String[] fields(String line) {
        String[] f = line.split("\\|", -1);
        for (int i = 0; i < f.length; i++) {
            f[i] = when(f[i].trim());
        }
        return f;
    }

    /** "today", "today-N" or "today+N" at the start of a value becomes that date (yyyy-MM-dd). */
    private static String when(String v) {
        Matcher m = TODAY.matcher(v);
        if (!m.matches()) {
            return v;
        }
        LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
        return m.group(2) == null ? d.toString() : d + m.group(2);
    }

    /** The rows of a table section, each column name to value; empty if there is no such table. */
    public List<Map<String, String>> rows(String section) {
        return tables.getOrDefault(section, Collections.emptyList());
    }

    /** The KEY = value lines of a section, in file order; empty if there is none. */
    public Map<String, String> values(String section) {
        return values.getOrDefault(section, Collections.emptyMap());
    }
}
