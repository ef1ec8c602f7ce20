/*
 * Part of the backend stand-in (see Backend): notices and homework, their recipients and read
 * states, the push messages they raise, and the two publishing calls of an education-experience
 * post (photo upload, then the post, which waits for review).
 * Tables (seeded from data/notices.json): notices, noticeRecipients (a teacher by userId or a
 * student by studentId, readTime null while unread), pushMessages; a post goes into articles.
 * A notice is for its teacher recipients and, when sent to students, visible to the staff of
 * those students' classes.
 */
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeModule implements Backend.Module {

    private static final Pattern TARGET_GROUP = Pattern.compile("(\\d+)\\s*:\\s*\\[([^\\]]*)\\]");
    private static final int TEACHER = 2, CLASS = 3, STUDENT = 4;

    private Backend b;

    @Override
    public void register(Backend backend) {
        this.b = backend;
        // the pictures of the seeded notices
        b.storeFile("notice-1-1.png", Backend.png(new Color(0x42A5F5), 160, 120));
        b.storeFile("notice-1-2.png", Backend.png(new Color(0xFFCA28), 160, 120));
        b.storeFile("notice-2-1.png", Backend.png(new Color(0x66BB6A), 160, 120));

        b.route("/koala/v2/notice/list", true, this::list);
        b.route("/koala/v2/notice/detail", true, this::detail);
        b.route("/koala/v2/notice/confirmRead", true, this::confirmRead);
        b.route("/koala/v2/notice/readStatus", true, this::readStatus);
        b.route("/koala/v2/notice/targetOrganizations", true, this::targetOrganizations);
        b.route("/koala/v2/notice/targetOrganizations/v2_1", true, this::targetOrganizations21);
        b.route("/koala/v2/notice/save", true, this::save);
        b.route("/koala/v2/push/messageList", true, this::pushMessages);
        // polled by a background service whatever the login state: no session, nothing new
        b.route("/koala/v2/push/newMessages", false, this::newPushMessages);
        b.route("/koala/v2/file/upload", true, req -> {
            JsonArray urls = new JsonArray();
            for (String url : req.files()) {
                urls.add(url);
            }
            return urls;
        });
        b.route("/koala/v2/article/addEduExperience", true, this::addEduExperience);
    }

    // ---- notices ----

    /** listType 1: the notices for me or visible to me; 2: those I published. Newest first. */
    private Object list(Request req) {
        JsonObject me = req.user();
        int noticeType = req.intParam("noticeType", 1);
        int listType = req.intParam("listType", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("noticeType").getAsInt() != noticeType) continue;
            boolean mine = n.get("publisherUserId").getAsLong() == userId(me);
            if (listType == 2 ? mine : visible(n, me)) rows.add(n);
        }
        rows.sort((x, y) -> {
            int c = Long.compare(y.get("publishTime").getAsLong(), x.get("publishTime").getAsLong());
            return c != 0 ? c : Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong());
        });
        JsonArray all = new JsonArray();
        for (JsonObject n : rows) {
            JsonObject o = summary(n);
            o.addProperty("isRead", readTime(ownRow(n, me)) != null);
            o.addProperty("readTimes", readTimes(n));
            all.add(o);
        }
        return Backend.page(all, page(req), req.intParam("pageSize", 20));
    }

    private Object detail(Request req) throws ApiError {
        JsonObject n = reachable(req);
        JsonObject o = summary(n);
        o.addProperty("publishTime", n.get("publishTime").getAsLong());
        o.add("noticeImgUrls", n.has("imageUrls") ? n.get("imageUrls") : new JsonArray());
        return o;
    }

    /** Marks the notice read by the caller when the caller is one of its recipients. */
    private Object confirmRead(Request req) throws ApiError {
        JsonObject n = reachable(req);
        JsonObject row = ownRow(n, req.user());
        if (row != null && readTime(row) == null) {
            row.addProperty("readTime", now());
        }
        return Backend.ok();
    }

    /** Who has read and who hasn't: a student's parents, or a teacher, with the read time. */
    private Object readStatus(Request req) throws ApiError {
        JsonObject me = req.user();
        JsonObject n = notice(req);
        if (n.get("publisherUserId").getAsLong() != userId(me) && me.get("userType").getAsInt() >= 40) {
            throw new ApiError(403, "Only the sender can see who has read it");
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : recipients(n)) {
            JsonObject o = new JsonObject();
            if (r.has("studentId")) {
                JsonObject student = b.find("students", "id", r.get("studentId").getAsLong());
                o.addProperty("studentName", student == null ? "" : str(student, "studentName"));
                o.addProperty("parentUserName", parentNames(r.get("studentId").getAsLong()));
            } else {
                JsonObject teacher = b.find("users", "userId", r.get("userId").getAsLong());
                o.addProperty("studentName", "");
                o.addProperty("parentUserName", teacher == null ? "" : str(teacher, "nickName"));
            }
            o.add("readTime", r.has("readTime") ? r.get("readTime") : JsonNull.INSTANCE);
            out.add(o);
        }
        return out;
    }

    /** The older recipient list: the caller's classes. */
    private Object targetOrganizations(Request req) {
        JsonObject out = new JsonObject();
        out.addProperty("targetOrgType", CLASS);
        JsonArray options = new JsonArray();
        for (JsonObject c : classesOf(req.user())) {
            JsonObject o = new JsonObject();
            o.addProperty("orgId", c.get("classId").getAsLong());
            o.addProperty("orgDisplayName", str(c, "className"));
            options.add(o);
        }
        out.add("targetOrgOptionList", options);
        return out;
    }

    /** The caller's classes with their students, and the staff of the caller's schools. */
    private Object targetOrganizations21(Request req) {
        JsonObject me = req.user();
        JsonArray classes = new JsonArray();
        for (JsonObject c : classesOf(me)) {
            JsonArray students = new JsonArray();
            for (JsonElement e : b.table("students")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("classId").getAsLong() != c.get("classId").getAsLong()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", s.get("id").getAsLong());
                o.addProperty("studentName", str(s, "studentName"));
                students.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orgId", c.get("classId").getAsLong());
            o.addProperty("orgDisplayName", str(c, "className"));
            o.addProperty("studentSize", students.size());
            o.add("students", students);
            classes.add(o);
        }
        JsonArray schools = new JsonArray();
        for (JsonElement sid : me.getAsJsonArray("schoolIds")) {
            JsonObject school = b.find("schools", "id", sid.getAsLong());
            if (school == null) continue;
            JsonArray teachers = new JsonArray();
            for (JsonElement e : b.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (userId(u) == userId(me) || !contains(u.getAsJsonArray("schoolIds"), sid.getAsLong())) continue;
                JsonObject o = new JsonObject();
                o.addProperty("teacherId", userId(u));
                o.addProperty("teacherName", str(u, "nickName"));
                teachers.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orgId", sid.getAsLong());
            o.addProperty("orgDisplayName", str(school, "name"));
            o.add("teachers", teachers);
            schools.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("targetOrgOptionList", classes);
        out.add("targetTeacherOrgOptionList", schools);
        return out;
    }

    /**
     * A new notice or homework with its pictures (every uploaded file, in order). Recipients come
     * from targetUsers ("2:[teacherIds]", "4:[studentIds]") and targetOrgs ("3:classId", ...);
     * each teacher recipient gets a push message.
     */
    private Object save(Request req) throws ApiError {
        JsonObject me = req.user();
        String title = trim(req.param("noticeTitle"));
        String content = trim(req.param("noticeContent"));
        int noticeType = req.intParam("noticeType", 0);
        if (title.isEmpty() || content.isEmpty()) {
            throw new ApiError(400, "Title and content are required");
        }
        if (noticeType != 1 && noticeType != 2) {
            throw new ApiError(400, "Unknown notice type " + req.param("noticeType"));
        }
        Set<String> targets = new LinkedHashSet<>();
        String targetUsers = trim(req.param("targetUsers"));
        Matcher m = TARGET_GROUP.matcher(targetUsers);
        while (m.find()) {
            for (String id : m.group(2).split(",")) {
                if (!id.trim().isEmpty()) targets.add(m.group(1) + ":" + id.trim());
            }
        }
        for (String org : req.list("targetOrgs")) {
            if (!org.trim().isEmpty()) targets.add(org.trim());
        }
        // resolve to teacher userIds and student ids, in order, without duplicates
        Set<Long> teacherIds = new LinkedHashSet<>();
        Set<Long> studentIds = new LinkedHashSet<>();
        for (String target : targets) {
            String[] parts = target.split(":");
            long id;
            int type;
            try {
                type = Integer.parseInt(parts[0].trim());
                id = Long.parseLong(parts[1].trim());
            } catch (RuntimeException e) {
                throw new ApiError(400, "Unknown recipient " + target);
            }
            if (type == TEACHER) {
                JsonObject u = b.find("users", "userId", id);
                if (u == null || !sharesSchool(me, u)) throw new ApiError(400, "Unknown teacher " + id);
                teacherIds.add(id);
            } else if (type == STUDENT) {
                JsonObject s = b.find("students", "id", id);
                if (s == null) throw new ApiError(400, "Unknown student " + id);
                if (!contains(me.getAsJsonArray("classIds"), s.get("classId").getAsLong())) {
                    throw new ApiError(403, "Not allowed to send to " + str(s, "studentName"));
                }
                studentIds.add(id);
            } else if (type == CLASS) {
                if (!contains(me.getAsJsonArray("classIds"), id)) throw new ApiError(403, "Not allowed to send to class " + id);
                for (JsonElement e : b.table("students")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("classId").getAsLong() == id) studentIds.add(s.get("id").getAsLong());
                }
            } else {
                throw new ApiError(400, "Unknown recipient " + target);
            }
        }
        if (teacherIds.isEmpty() && studentIds.isEmpty()) {
            throw new ApiError(400, "Choose who gets it");
        }

        long noticeId = b.nextId("notices");
        long time = now();
        JsonObject n = new JsonObject();
        n.addProperty("id", noticeId);
        n.addProperty("noticeType", noticeType);
        n.addProperty("noticeTitle", title);
        n.addProperty("noticeContent", content);
        n.addProperty("publishTime", time);
        n.addProperty("publisherUserId", userId(me));
        JsonArray images = new JsonArray();
        for (String url : req.files()) {
            images.add(url);
        }
        n.add("imageUrls", images);
        n.addProperty("targetUsers", targetUsers);
        b.table("notices").add(n);

        for (long teacherId : teacherIds) {
            addRecipient(noticeId, "userId", teacherId);
            JsonObject p = new JsonObject();
            p.addProperty("id", b.nextId("pushMessages"));
            p.addProperty("userId", teacherId);
            p.addProperty("title", title);
            p.addProperty("messageType", noticeType);
            p.addProperty("messageContent", content);
            p.addProperty("senderUserId", userId(me));
            p.addProperty("time", time);
            p.addProperty("tips", noticeType == 1 ? "You have a new notice" : "You have new homework");
            p.addProperty("text", content);
            p.addProperty("delivered", false);
            b.table("pushMessages").add(p);
        }
        for (long studentId : studentIds) {
            addRecipient(noticeId, "studentId", studentId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("noticeId", noticeId);
        return out;
    }

    // ---- push messages ----

    private Object pushMessages(Request req) {
        List<JsonObject> rows = pushRowsOf(req.user());
        JsonArray all = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonObject p : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsLong());
            o.addProperty("title", str(p, "title"));
            o.addProperty("messageType", p.get("messageType").getAsInt());
            o.addProperty("messageContent", str(p, "messageContent"));
            JsonObject sender = p.has("senderUserId") ? b.find("users", "userId", p.get("senderUserId").getAsLong()) : null;
            o.addProperty("userNickName", sender == null ? "System" : str(sender, "nickName"));
            o.addProperty("time", format.format(new Date(p.get("time").getAsLong() * 1000)));
            all.add(o);
        }
        return Backend.page(all, page(req), req.intParam("pageSize", 20));
    }

    /** The caller's messages not yet delivered, newest first; they count as delivered after this. */
    private Object newPushMessages(Request req) {
        JsonArray out = new JsonArray();
        if (req.user() == null) return out;
        for (JsonObject p : pushRowsOf(req.user())) {
            if (p.has("delivered") && p.get("delivered").getAsBoolean()) continue;
            p.addProperty("delivered", true);
            JsonObject o = new JsonObject();
            o.addProperty("tips", str(p, "tips"));
            o.addProperty("title", str(p, "title"));
            o.addProperty("text", str(p, "text"));
            out.add(o);
        }
        return out;
    }

    // ---- education experience ----

    /** A post of the caller's, type 3, waiting for review (auditStatus 0). */
    private Object addEduExperience(Request req) throws ApiError {
        String title = trim(req.param("title"));
        String content = trim(req.param("content"));
        if (title.isEmpty() || content.isEmpty()) {
            throw new ApiError(400, "Title and content are required");
        }
        String preview = trim(req.param("previewImage"));
        Matcher img = Pattern.compile("<img src=\"([^\"]*)\"").matcher(content);
        if (preview.isEmpty() && img.find()) preview = img.group(1);
        String intro = trim(req.param("intro"));
        if (intro.isEmpty()) {
            intro = content.replaceAll("<[^>]*>", "").trim();
            if (intro.length() > 60) intro = intro.substring(0, 60);
        }
        long id = b.nextId("articles");
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("articleId", id);
        a.addProperty("articleType", 3);
        a.addProperty("title", title);
        a.addProperty("intro", intro);
        a.addProperty("previewImage", preview);
        a.addProperty("content", content);
        a.addProperty("publishTime", now());
        a.addProperty("authorUserId", userId(req.user()));
        a.addProperty("auditStatus", 0);
        b.table("articles").add(a);
        return Backend.ok();
    }

    // ---- helpers ----

    private JsonObject notice(Request req) throws ApiError {
        JsonObject n = b.find("notices", "id", req.param("noticeId"));
        if (n == null) throw new ApiError(404, "Notice not found");
        return n;
    }

    /** The notice of the request when the caller sent it or may see it. */
    private JsonObject reachable(Request req) throws ApiError {
        JsonObject n = notice(req);
        if (n.get("publisherUserId").getAsLong() != userId(req.user()) && !visible(n, req.user())) {
            throw new ApiError(404, "Notice not found");
        }
        return n;
    }

    private JsonObject summary(JsonObject n) {
        JsonObject publisher = b.find("users", "userId", n.get("publisherUserId").getAsLong());
        JsonObject o = new JsonObject();
        o.addProperty("noticeId", n.get("id").getAsLong());
        o.addProperty("noticeType", n.get("noticeType").getAsInt());
        o.addProperty("noticeTitle", str(n, "noticeTitle"));
        o.addProperty("noticeContent", str(n, "noticeContent"));
        o.addProperty("noticeTime", n.get("publishTime").getAsLong());
        o.addProperty("publishUserName", publisher == null ? "" : str(publisher, "nickName"));
        o.addProperty("publishUserLabel", publisher == null ? "" : str(publisher, "teacherLabel"));
        o.addProperty("headPortraitUrl", publisher == null ? "" : str(publisher, "headPortraitUrl"));
        return o;
    }

    private boolean visible(JsonObject n, JsonObject me) {
        if (ownRow(n, me) != null) return true;
        JsonArray myClasses = me.getAsJsonArray("classIds");
        for (JsonObject r : recipients(n)) {
            if (!r.has("studentId")) continue;
            JsonObject s = b.find("students", "id", r.get("studentId").getAsLong());
            if (s != null && contains(myClasses, s.get("classId").getAsLong())) return true;
        }
        return false;
    }

    private List<JsonObject> recipients(JsonObject n) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("noticeRecipients")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("noticeId").getAsLong() == n.get("id").getAsLong()) out.add(r);
        }
        return out;
    }

    /** The caller's own recipient row (as a teacher), or null. */
    private JsonObject ownRow(JsonObject n, JsonObject me) {
        for (JsonObject r : recipients(n)) {
            if (r.has("userId") && r.get("userId").getAsLong() == userId(me)) return r;
        }
        return null;
    }

    private int readTimes(JsonObject n) {
        int count = 0;
        for (JsonObject r : recipients(n)) {
            if (readTime(r) != null) count++;
        }
        return count;
    }

    private static Long readTime(JsonObject row) {
        if (row == null || !row.has("readTime") || row.get("readTime").isJsonNull()) return null;
        return row.get("readTime").getAsLong();
    }

    private void addRecipient(long noticeId, String field, long id) {
        JsonObject r = new JsonObject();
        r.addProperty("id", b.nextId("noticeRecipients"));
        r.addProperty("noticeId", noticeId);
        r.addProperty(field, id);
        r.add("readTime", JsonNull.INSTANCE);
        b.table("noticeRecipients").add(r);
    }

    private String parentNames(long studentId) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : b.table("parents")) {
            JsonObject p = e.getAsJsonObject();
            if (!contains(p.getAsJsonArray("studentIds"), studentId)) continue;
            if (names.length() > 0) names.append(", ");
            names.append(str(p, "nickName"));
        }
        return names.toString();
    }

    private List<JsonObject> classesOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("classIds")) {
            JsonObject c = b.find("classes", "classId", id.getAsLong());
            if (c != null) out.add(c);
        }
        return out;
    }

    private List<JsonObject> pushRowsOf(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table("pushMessages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("userId").getAsLong() == userId(user)) rows.add(p);
        }
        rows.sort((x, y) -> {
            int c = Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong());
            return c != 0 ? c : Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong());
        });
        return rows;
    }

    private static boolean sharesSchool(JsonObject a, JsonObject other) {
        for (JsonElement s : a.getAsJsonArray("schoolIds")) {
            if (contains(other.getAsJsonArray("schoolIds"), s.getAsLong())) return true;
        }
        return false;
    }

    private static boolean contains(JsonArray ids, long id) {
        if (ids == null) return false;
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) return true;
        }
        return false;
    }

    private static int page(Request req) {
        return req.intParam("page", req.intParam("pageIndex", 0));
    }

    private static long userId(JsonObject user) {
        return user.get("userId").getAsLong();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
