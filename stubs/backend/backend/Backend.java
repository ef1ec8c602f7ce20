/*
 * Stand-in for the app's backend server, which can't be had: a small working program on the JDK's
 * com.sun.net.httpserver. It holds its data in memory, seeded from the JSON files in stubs/backend/data,
 * and serves the calls that com.app.libs.http.PPTApi makes, with the reply envelope the app parses:
 * {"status":1,"serviceResponse":...} or {"status":0,"error":{"code":..,"message":..}} (701: no session).
 * It listens on 127.0.0.1 at 5000, 81 and 28080; stubs/hosts maps the app's host names there.
 * Each area registers its routes in a Module (see MODULES).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class Backend {

    /** One area's routes. */
    public interface Module {
        void register(Backend backend);
    }

    /** Answers one call; returns the payload that goes into serviceResponse. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** The areas served; each adds its routes in register(). */
    static final Module[] MODULES = {
            new AccountModule(),
            new AttendanceModule(),
            new StudentModule(),
            new CameraModule(),
            new ArticleModule(),
            new ElectricModule(),
            new NoticeModule(),
            new PointsModule(),
            new OrderModule(),
            new ChatModule(),
    };

    /** The ports the app's URLs name. */
    static final int[] PORTS = {5000, 81, 28080};

    /** The host that stored files are served under (stubs/hosts maps it to this machine). */
    static final String FILE_HOST = "http://app-server.example:5000";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static Backend instance;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonArray> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private long fileCounter;

    /** Makes an HTML page from one request: {title, body}. */
    public interface PageHandler {
        String[] page(Request request);
    }

    private static final class Route {
        final boolean loggedIn;
        final Handler handler;
        final PageHandler page;

        Route(boolean loggedIn, Handler handler, PageHandler page) {
            this.loggedIn = loggedIn;
            this.handler = handler;
            this.page = page;
        }
    }

    private Backend() {
    }

    /** Starts the server once per JVM (idempotent) and returns it. */
    public static synchronized Backend start() {
        if (instance != null) {
            return instance;
        }
        Backend b = new Backend();
        b.load(new File(System.getProperty("backend.data", "stubs/backend/data")));
        for (Module m : MODULES) {
            m.register(b);
        }
        for (int port : PORTS) {
            b.listen(port);
        }
        instance = b;
        return b;
    }

    /** The running instance, or null. */
    public static Backend get() {
        return instance;
    }

    /** Registers a call whose payload goes into the envelope; loggedIn: answer 701 without a valid session. */
    public void route(String path, boolean loggedIn, Handler handler) {
        routes.put(path, new Route(loggedIn, handler, null));
    }

    /** Registers a plain HTML page at path (no envelope). */
    public void page(String path, String title, String body) {
        page(path, req -> new String[] {title, body});
    }

    /** Registers a plain HTML page at path that is made from each request. */
    public void page(String path, PageHandler page) {
        routes.put(path, new Route(false, null, page));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body><h1>" + title + "</h1>\n" + body + "\n</body></html>\n";
    }

    /** Text made safe to stand in HTML. */
    public static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The table of that name (created empty when missing); rows are JSON objects. */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The first row of the table whose field equals value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        String wanted = text(value);
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            JsonElement v = row.get(field);
            if (v != null && v.isJsonPrimitive() && wanted.equals(text(v.getAsJsonPrimitive()))) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest numeric "id" in the table. */
    public synchronized long nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null && id.isJsonPrimitive()) {
                try {
                    max = Math.max(max, Long.parseLong(text(id.getAsJsonPrimitive())));
                } catch (NumberFormatException ignored) {
                    // a non-numeric id does not count
                }
            }
        }
        return max + 1;
    }

    /** Stores an uploaded file and returns its absolute URL (http://app-server.example:5000/files/NAME). */
    public synchronized String storeFile(String name, byte[] data) {
        files.put(name, data);
        return FILE_HOST + "/files/" + name;
    }

    /** Opens a session for the user row and returns its sid. */
    public synchronized String openSession(JsonObject user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.get("userId").getAsLong());
        return sid;
    }

    /** Ends every session of the user (e.g. after a password change). */
    public synchronized void closeSessions(long userId) {
        sessions.values().removeIf(id -> id == userId);
    }

    /** The user row of an open session, or null. */
    synchronized JsonObject sessionUser(String sid) {
        if (sid == null) {
            return null;
        }
        Long userId = sessions.get(sid);
        return userId == null ? null : find("users", "userId", userId);
    }

    /** A name for an uploaded file that no other file has, keeping its extension. */
    synchronized String newFileName(String original) {
        String ext = "";
        if (original != null) {
            int dot = original.lastIndexOf('.');
            if (dot >= 0 && original.length() - dot <= 6) {
                ext = original.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            }
        }
        return "upload" + (++fileCounter) + ext;
    }

    /** Helper for pages: a page of rows (0-based pageIndex). */
    public static JsonArray page(JsonArray rows, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = pageIndex * pageSize; i < rows.size() && i < (pageIndex + 1) * pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A field of a row as text ("" when it is absent or null). */
    public static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A field of a row as a number (0 when it is absent or null). */
    public static long num(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    /** Stores a plain picture, in a colour of its own name, for a seeded .png address under /files/. */
    public void storeSeededPicture(String url, int width, int height) {
        int at = url.indexOf("/files/");
        if (at >= 0 && url.endsWith(".png")) {
            String name = url.substring(at + "/files/".length());
            storeFile(name, png(java.awt.Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f), width, height));
        }
    }

    /** A plain one-colour PNG picture, for seeded images. */
    public static byte[] png(java.awt.Color color, int width, int height) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Helper: the payload for nothing else to say. */
    public static JsonElement ok() {
        return new com.google.gson.JsonPrimitive(1);
    }

    /* ---------------------------------------------------------------- loading and serving */

    private void load(File dir) {
        File[] list = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (list == null) {
            throw new IllegalStateException("no backend data folder at " + dir.getAbsolutePath()
                    + " (set -Dbackend.data)");
        }
        Arrays.sort(list);
        for (File f : list) {
            try {
                JsonObject root = JsonParser.parseString(
                        new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    table(e.getKey()).addAll(e.getValue().getAsJsonArray());
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("cannot read " + f + ": " + e, e);
            }
        }
    }

    private void listen(int port) {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                server.createContext("/", this::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-" + port);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                servers.add(server);
                return;
            } catch (BindException e) {
                // another run holds the port: wait for it a while
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("port " + port + " stays in use", e);
                }
                System.err.println("backend: port " + port + " in use, waiting");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + port + ": " + e, e);
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/files/".length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), data);
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            RequestImpl req = new RequestImpl(this, ex);
            if (route.page != null) {
                String[] page;
                synchronized (this) {
                    page = route.page.page(req);
                }
                send(ex, 200, "text/html; charset=utf-8", html(page[0], page[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = new JsonObject();
            synchronized (this) {
                try {
                    if (route.loggedIn && req.user() == null) {
                        throw new ApiError(701, "登录已失效，请重新登录");
                    }
                    Object payload = route.handler.handle(req);
                    reply.addProperty("status", 1);
                    reply.add("serviceResponse", toJson(payload));
                    reply.add("error", JsonNull.INSTANCE);
                } catch (ApiError e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("code", e.code);
                    error.addProperty("message", e.getMessage());
                    reply.addProperty("status", 0);
                    reply.add("serviceResponse", JsonNull.INSTANCE);
                    reply.add("error", error);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonElement toJson(Object payload) {
        if (payload == null) {
            return JsonNull.INSTANCE;
        }
        if (payload instanceof JsonElement) {
            return (JsonElement) payload;
        }
        return GSON.toJsonTree(payload);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** A value as the text it shows: whole numbers without a fraction. */
    static String text(Object value) {
        if (value instanceof JsonPrimitive) {
            JsonPrimitive p = (JsonPrimitive) value;
            if (!p.isNumber()) {
                return p.getAsString();
            }
            value = p.getAsNumber();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
