/* Part of the backend stand-in (see Backend): one call parsed from the exchange (query, form, JSON body, multipart). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RequestImpl implements Request {
    private static final Pattern INDEXED = Pattern.compile("(.*)\\[(\\d*)\\]");

    private final Backend backend;
    private final String method;
    private final String path;
    private final String sidHeader;
    /** field name (indexes stripped) -> values in order */
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final List<String> files = new ArrayList<>();
    private JsonElement json;

    RequestImpl(Backend backend, HttpExchange ex) throws IOException {
        this.backend = backend;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = ex.getRequestURI().getPath();
        this.sidHeader = ex.getRequestHeaders().getFirst("sid");
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = Backend.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (body.length == 0) {
            return;
        }
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type));
        } else if (lower.startsWith("application/json")) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            json = text.isEmpty() ? null : JsonParser.parseString(text);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public String param(String name) {
        List<String> values = params.get(name);
        if (values != null && !values.isEmpty()) {
            return values.get(0);
        }
        if (json != null && json.isJsonObject()) {
            JsonElement v = json.getAsJsonObject().get(name);
            if (v != null && v.isJsonPrimitive()) {
                return v.getAsString();
            }
        }
        return null;
    }

    @Override
    public List<String> list(String name) {
        List<String> out = new ArrayList<>();
        List<String> values = params.get(name);
        if (values == null && json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
            values = new ArrayList<>();
            JsonElement v = json.getAsJsonObject().get(name);
            values.add(v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        if (values == null) {
            return out;
        }
        for (String value : values) {
            String v = value.trim();
            if (v.startsWith("[")) {
                try {
                    JsonArray array = JsonParser.parseString(v).getAsJsonArray();
                    for (JsonElement e : array) {
                        out.add(e.isJsonPrimitive() ? Backend.text(e.getAsJsonPrimitive()) : e.toString());
                    }
                    continue;
                } catch (RuntimeException ignored) {
                    // not a JSON array: split as text below
                }
            }
            for (String part : v.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    @Override
    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(v.trim());
                return d == Math.rint(d) ? (int) d : def;
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    @Override
    public JsonElement json() {
        return json;
    }

    @Override
    public List<String> files() {
        return files;
    }

    @Override
    public JsonObject user() {
        JsonObject user = backend.sessionUser(sidHeader);
        if (user == null) {
            user = backend.sessionUser(param("sid"));
        }
        return user;
    }

    /* ---------------------------------------------------------------- parsing */

    private void add(String rawName, String value) {
        String name = rawName;
        Matcher m = INDEXED.matcher(rawName);
        if (m.matches()) {
            name = m.group(1);
        }
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            add(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            part(body, start, end);
            pos = next;
        }
    }

    private void part(byte[] body, int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headerEnd = indexOf(body, sep, start);
        int contentStart;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
            contentStart = headerEnd + 2;
        } else {
            contentStart = headerEnd + 4;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        for (String line : headers.split("\r?\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            }
        }
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (filename != null) {
            files.add(backend.storeFile(backend.newFileName(filename), content));
        } else if (name != null) {
            add(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String line, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
