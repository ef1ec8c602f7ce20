/*
 * Stand-in for the app's backend server, which can't be had: a small working program on the JDK's
 * com.sun.net.httpserver. It holds its data in memory, seeded from the JSON files in stubs/backend/data,
 * and serves the calls that com.app.libs.http.PPTApi makes, with the reply envelope the app parses:
 * {"status":1,"serviceResponse":...} or {"status":0,"error":{"code":..,"message":..}} (701: no session).
 * It listens on 127.0.0.1 at 5000, 81 and 28080; stubs/hosts maps the app's host names there.
 * Each area registers its routes in a Module (see MODULES).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    };

    /** Starts the server once per JVM (idempotent) and returns it. */
    public static synchronized Backend start() {
        throw new UnsupportedOperationException("TODO");
    }

    /** The running instance, or null. */
    public static Backend get() {
        throw new UnsupportedOperationException("TODO");
    }

    /** Registers a call whose payload goes into the envelope; loggedIn: answer 701 without a valid session. */
    public void route(String path, boolean loggedIn, Handler handler) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Registers a plain HTML page at path (no envelope). */
    public void page(String path, String title, String body) {
        throw new UnsupportedOperationException("TODO");
    }

    /** The table of that name (created empty when missing); rows are JSON objects. */
    public JsonArray table(String name) {
        throw new UnsupportedOperationException("TODO");
    }

    /** The first row of the table whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        throw new UnsupportedOperationException("TODO");
    }

    /** One more than the largest numeric "id" in the table. */
    public long nextId(String table) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Stores an uploaded file and returns its absolute URL (http://app-server.example:5000/files/NAME). */
    public String storeFile(String name, byte[] data) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Opens a session for the user row and returns its sid. */
    public String openSession(JsonObject user) {
        throw new UnsupportedOperationException("TODO");
    }

    /** Helper for pages: a page of rows (0-based pageIndex). */
    public static JsonArray page(JsonArray rows, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = pageIndex * pageSize; i < rows.size() && i < (pageIndex + 1) * pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Helper: the payload for nothing else to say. */
    public static JsonElement ok() {
        return new com.google.gson.JsonPrimitive(1);
    }
}
