/*
 * Part of the backend stand-in (see Backend): the chat contacts. Built from base.json for the user of the
 * session: the staff of the user's schools ("同事"), one group chat per class of the user ("班级群": the
 * class's teachers and its students' parents), and each class's parents ("<class>家长"). A person's chat id
 * (ryUserId) is their userId, a class group's is "g" + classId. The chat token is served by AccountModule.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ChatModule implements Backend.Module {

    private Backend b;

    @Override
    public void register(Backend backend) {
        this.b = backend;
        b.route("/koala/v2/chat/contacts", true, this::contacts);
    }

    /** A8: {groups:[{groupName, groupType, members:[{userId, ryUserId, nickName, pictureUrl, members?}]}]}. */
    private Object contacts(Request req) {
        JsonObject me = req.user();
        long myId = me.get("userId").getAsLong();
        JsonArray groups = new JsonArray();

        JsonArray staff = new JsonArray();
        for (JsonElement e : b.table("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userId").getAsLong() != myId && shareOne(me, user, "schoolIds")) {
                staff.add(person(user, "headPortraitUrl"));
            }
        }
        groups.add(group("同事", 0, staff));

        JsonArray classChats = new JsonArray();
        JsonArray parentGroups = new JsonArray();
        for (JsonElement e : b.table("classes")) {
            JsonObject klass = e.getAsJsonObject();
            long classId = klass.get("classId").getAsLong();
            if (!has(me, "classIds", classId)) {
                continue;
            }
            JsonArray parents = parentsOf(classId);
            JsonArray inChat = new JsonArray();
            for (JsonElement u : b.table("users")) {
                if (has(u.getAsJsonObject(), "classIds", classId)) {
                    inChat.add(person(u.getAsJsonObject(), "headPortraitUrl"));
                }
            }
            inChat.addAll(parents);
            JsonObject chat = new JsonObject();
            chat.addProperty("userId", 0);
            chat.addProperty("ryUserId", "g" + classId);
            chat.addProperty("nickName", klass.get("className").getAsString());
            chat.addProperty("pictureUrl", "");
            chat.add("members", inChat);
            classChats.add(chat);
            parentGroups.add(group(klass.get("className").getAsString() + "家长", 0, parents));
        }
        groups.add(group("班级群", 1, classChats));
        groups.addAll(parentGroups);

        JsonObject out = new JsonObject();
        out.add("groups", groups);
        return out;
    }

    /** The parents of the students of one class. */
    private JsonArray parentsOf(long classId) {
        JsonArray out = new JsonArray();
        for (JsonElement p : b.table("parents")) {
            JsonObject parent = p.getAsJsonObject();
            for (JsonElement sid : parent.getAsJsonArray("studentIds")) {
                JsonObject student = b.find("students", "id", sid.getAsLong());
                if (student != null && student.get("classId").getAsLong() == classId) {
                    out.add(person(parent, "pictureUrl"));
                    break;
                }
            }
        }
        return out;
    }

    private static JsonObject person(JsonObject row, String pictureField) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", row.get("userId").getAsLong());
        m.addProperty("ryUserId", row.get("userId").getAsString());
        m.addProperty("nickName", row.get("nickName").getAsString());
        JsonElement picture = row.get(pictureField);
        m.addProperty("pictureUrl", picture == null || picture.isJsonNull() ? "" : picture.getAsString());
        return m;
    }

    private static JsonObject group(String name, int type, JsonArray members) {
        JsonObject g = new JsonObject();
        g.addProperty("groupName", name);
        g.addProperty("groupType", type);
        g.add("members", members);
        return g;
    }

    private static boolean shareOne(JsonObject a, JsonObject c, String field) {
        JsonArray ids = a.getAsJsonArray(field);
        if (ids == null) {
            return false;
        }
        for (JsonElement id : ids) {
            if (has(c, field, id.getAsLong())) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JsonObject row, String field, long id) {
        JsonArray ids = row.getAsJsonArray(field);
        if (ids != null) {
            for (JsonElement e : ids) {
                if (e.getAsLong() == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
