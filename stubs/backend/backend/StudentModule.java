/*
 * Part of the backend stand-in (see Backend): student records and face photos. The city -> school ->
 * class tree, a class's students, one student's details with parents and face libraries, adding,
 * editing, deleting and moving students, a school's face libraries, the face-photo uploads and the
 * portrait update. Data: cities, schools, classes, students, parents of base.json and the face
 * libraries of data/students.json (faceLibraries, studentFaceLibraries). A user sees the schools and
 * classes listed in its schoolIds / classIds.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudentModule implements Backend.Module {

    private Backend b;

    @Override
    public void register(Backend backend) {
        this.b = backend;
        b.route("/koala/v2/org/cityTree", true, this::cityTree);
        b.route("/koala/v2/student/listByClass", true, this::listByClass);
        b.route("/koala/v2/student/detail", true, this::detail);
        b.route("/koala/v2/student/save", true, this::save);
        b.route("/koala/v2/student/delete", true, this::delete);
        b.route("/koala/v2/class/sameSchoolClasses", true, this::sameSchoolClasses);
        b.route("/koala/v2/student/changeClass", true, this::changeClass);
        b.route("/koala/v2/face/libraryList", true, this::libraryList);
        b.route("/koala/v2/file/uploadFace", true, this::uploaded);
        b.route("/koala/v2/file/uploadPic", true, this::uploaded);
        b.route("/koala/v2/student/adminList", true, this::adminList);
        b.route("/koala/mercury/v1/useritem/headportrait/update", true, this::updatePortrait);
    }

    /** E1: the user's cities, each with the user's schools there and their classes the user sees. */
    private Object cityTree(Request req) {
        JsonObject user = req.user();
        JsonArray cities = new JsonArray();
        for (JsonElement c : b.table("cities")) {
            JsonObject city = c.getAsJsonObject();
            JsonArray schools = new JsonArray();
            for (JsonElement s : b.table("schools")) {
                JsonObject school = s.getAsJsonObject();
                if (school.get("cityId").getAsLong() != city.get("id").getAsLong()
                        || !has(user, "schoolIds", school.get("id").getAsLong())) {
                    continue;
                }
                JsonArray classes = new JsonArray();
                for (JsonElement k : b.table("classes")) {
                    JsonObject klass = k.getAsJsonObject();
                    if (klass.get("schoolId").getAsLong() == school.get("id").getAsLong()
                            && has(user, "classIds", klass.get("classId").getAsLong())) {
                        classes.add(node(klass.get("classId").getAsLong(), klass.get("className").getAsString(), null));
                    }
                }
                schools.add(node(school.get("id").getAsLong(), school.get("name").getAsString(), classes));
            }
            if (schools.size() > 0) {
                cities.add(node(city.get("id").getAsLong(), city.get("name").getAsString(), schools));
            }
        }
        return node(0, "root", cities);
    }

    /** E2: the students of one class. */
    private Object listByClass(Request req) throws ApiError {
        long classId = visibleClass(req.user(), req.intParam("classId", 0)).get("classId").getAsLong();
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table("students")) {
            if (e.getAsJsonObject().get("classId").getAsLong() == classId) {
                out.add(studentJson(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** E3: one student with its parents and face libraries. */
    private Object detail(Request req) throws ApiError {
        JsonObject student = visibleStudent(req.user(), req.intParam("studentId", 0));
        long id = student.get("id").getAsLong();
        JsonObject out = studentJson(student);
        JsonArray parents = new JsonArray();
        for (JsonElement e : b.table("parents")) {
            JsonObject parent = e.getAsJsonObject();
            if (contains(parent.getAsJsonArray("studentIds"), id)) {
                JsonObject p = new JsonObject();
                p.add("userId", parent.get("userId"));
                p.add("nickName", parent.get("nickName"));
                p.add("phoneNumber", parent.get("phoneNumber"));
                parents.add(p);
            }
        }
        out.add("parentUserList", parents);
        JsonArray libraries = new JsonArray();
        for (JsonElement e : b.table("studentFaceLibraries")) {
            JsonObject link = e.getAsJsonObject();
            JsonObject library = link.get("studentId").getAsLong() == id
                    ? b.find("faceLibraries", "libraryId", link.get("libraryId").getAsString()) : null;
            if (library != null) {
                JsonObject l = new JsonObject();
                l.add("libraryId", library.get("libraryId"));
                l.add("libraryName", library.get("libraryName"));
                libraries.add(l);
            }
        }
        out.add("faceLibraryList", libraries);
        return out;
    }

    /**
     * E4: adds a student (no id) or edits one (id). phoneNumbers and libraryIds may come as arrays or
     * as strings holding a JSON array; they replace the student's parents and face libraries. On an
     * edit a gender of 0 keeps the old one, and a missing portraitUrl keeps the old portrait.
     */
    private Object save(Request req) throws ApiError {
        JsonObject body = jsonObject(req);
        String name = text(body, "studentName");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "请输入学生姓名");
        }
        JsonObject klass = visibleClass(req.user(), body.has("classId") ? body.get("classId").getAsLong() : 0);
        long schoolId = klass.get("schoolId").getAsLong();
        List<String> phones = stringList(body.get("phoneNumbers"));
        List<String> libraryIds = stringList(body.get("libraryIds"));
        for (String libraryId : libraryIds) {
            JsonObject library = b.find("faceLibraries", "libraryId", libraryId);
            if (library == null || library.get("schoolId").getAsLong() != schoolId) {
                throw new ApiError(400, "目标库不存在");
            }
        }
        JsonObject student;
        if (body.has("id") && !body.get("id").isJsonNull()) {
            student = visibleStudent(req.user(), body.get("id").getAsLong());
        } else {
            student = new JsonObject();
            student.addProperty("id", b.nextId("students"));
            student.addProperty("gender", 0);
            student.addProperty("portraitUrl", "");
            b.table("students").add(student);
        }
        long id = student.get("id").getAsLong();
        student.addProperty("studentName", name.trim());
        student.addProperty("studentNo", text(body, "studentNo") == null ? "" : text(body, "studentNo"));
        student.addProperty("cardNumber", text(body, "cardNumber") == null ? "" : text(body, "cardNumber"));
        student.addProperty("classId", klass.get("classId").getAsLong());
        int gender = body.has("gender") ? body.get("gender").getAsInt() : 0;
        if (gender != 0) {
            student.addProperty("gender", gender);
        }
        if (text(body, "portraitUrl") != null) {
            student.addProperty("portraitUrl", text(body, "portraitUrl"));
        }
        setParents(id, name.trim(), phones);
        removeLinks(id);
        for (String libraryId : libraryIds) {
            link(id, libraryId);
        }
        return Backend.ok();
    }

    /** E5: deletes students; the ids come as a bare array or as {"ids":[...]}. */
    private Object delete(Request req) throws ApiError {
        JsonElement body = req.json();
        JsonArray ids = body != null && body.isJsonObject() ? body.getAsJsonObject().getAsJsonArray("ids")
                : body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : ids) {
            rows.add(visibleStudent(req.user(), id.getAsLong()));
        }
        for (JsonObject row : rows) {
            long id = row.get("id").getAsLong();
            b.table("students").remove(row);
            removeLinks(id);
            for (JsonElement e : b.table("parents")) {
                JsonArray studentIds = e.getAsJsonObject().getAsJsonArray("studentIds");
                for (Iterator<JsonElement> it = studentIds.iterator(); it.hasNext(); ) {
                    if (it.next().getAsLong() == id) {
                        it.remove();
                    }
                }
            }
        }
        return Backend.ok();
    }

    /** E6: the other classes of the given class's school, as move targets. */
    private Object sameSchoolClasses(Request req) throws ApiError {
        JsonObject klass = visibleClass(req.user(), req.intParam("classId", 0));
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table("classes")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("schoolId").getAsLong() == klass.get("schoolId").getAsLong()
                    && other.get("classId").getAsLong() != klass.get("classId").getAsLong()) {
                JsonObject row = new JsonObject();
                row.add("classId", other.get("classId"));
                row.add("className", other.get("className"));
                out.add(row);
            }
        }
        return out;
    }

    /** E7: moves students to another class of their school: {"classId":n,"studentIds":[...]}, or classId as a field and the ids as the body. */
    private Object changeClass(Request req) throws ApiError {
        JsonElement body = req.json();
        long classId;
        JsonArray ids;
        if (body != null && body.isJsonObject()) {
            classId = body.getAsJsonObject().has("classId") ? body.getAsJsonObject().get("classId").getAsLong() : 0;
            ids = body.getAsJsonObject().getAsJsonArray("studentIds");
        } else {
            classId = req.intParam("classId", 0);
            ids = body != null && body.isJsonArray() ? body.getAsJsonArray() : null;
        }
        JsonObject target = b.find("classes", "classId", classId);
        if (target == null) {
            throw new ApiError(404, "班级不存在");
        }
        if (ids == null || ids.size() == 0) {
            throw new ApiError(400, "请选择学生");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject student = visibleStudent(req.user(), id.getAsLong());
            JsonObject from = b.find("classes", "classId", student.get("classId").getAsLong());
            if (from.get("schoolId").getAsLong() != target.get("schoolId").getAsLong()) {
                throw new ApiError(400, "只能调到本校的班级");
            }
            rows.add(student);
        }
        for (JsonObject student : rows) {
            student.addProperty("classId", classId);
        }
        return Backend.ok();
    }

    /** E8: the face libraries of a school: {"schoolId":n}. */
    private Object libraryList(Request req) throws ApiError {
        JsonObject body = jsonObject(req);
        long schoolId = body.has("schoolId") ? body.get("schoolId").getAsLong() : 0;
        if (!has(req.user(), "schoolIds", schoolId)) {
            throw new ApiError(403, "无权查看该学校");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table("faceLibraries")) {
            JsonObject library = e.getAsJsonObject();
            if (library.get("schoolId").getAsLong() == schoolId) {
                JsonObject row = new JsonObject();
                row.add("libraryId", library.get("libraryId"));
                row.add("libraryName", library.get("libraryName"));
                out.add(row);
            }
        }
        return out;
    }

    /** E9, E11: the URLs of the uploaded files. */
    private Object uploaded(Request req) throws ApiError {
        if (req.files().isEmpty()) {
            throw new ApiError(400, "没有上传的文件");
        }
        JsonArray out = new JsonArray();
        for (String url : req.files()) {
            out.add(url);
        }
        return out;
    }

    /** E10: the students of the user's (first) school that the user sees, with the school id. */
    private Object adminList(Request req) throws ApiError {
        JsonObject user = req.user();
        JsonArray schoolIds = user.getAsJsonArray("schoolIds");
        if (schoolIds == null || schoolIds.size() == 0) {
            throw new ApiError(403, "没有可查看的学校");
        }
        long schoolId = schoolIds.get(0).getAsLong();
        JsonArray list = new JsonArray();
        for (JsonElement e : b.table("students")) {
            JsonObject student = e.getAsJsonObject();
            JsonObject klass = b.find("classes", "classId", student.get("classId").getAsLong());
            if (klass != null && klass.get("schoolId").getAsLong() == schoolId
                    && has(user, "classIds", klass.get("classId").getAsLong())) {
                list.add(studentJson(student));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("schoolId", schoolId);
        out.add("adminStudentDtoList", list);
        return out;
    }

    /** E12: sets a student's portrait (type "student"); addToFace also puts it in the school's face libraries. */
    private Object updatePortrait(Request req) throws ApiError {
        if (!"student".equals(req.param("type"))) {
            throw new ApiError(400, "不支持的类型");
        }
        String picUrl = req.param("picUrl");
        if (picUrl == null || picUrl.isEmpty()) {
            throw new ApiError(400, "请上传头像");
        }
        JsonObject student = visibleStudent(req.user(), Long.parseLong(req.param("itemId") == null ? "0" : req.param("itemId")));
        student.addProperty("portraitUrl", picUrl);
        if ("true".equals(req.param("addToFace"))) {
            long id = student.get("id").getAsLong();
            long schoolId = b.find("classes", "classId", student.get("classId").getAsLong()).get("schoolId").getAsLong();
            for (JsonElement e : b.table("faceLibraries")) {
                JsonObject library = e.getAsJsonObject();
                if (library.get("schoolId").getAsLong() == schoolId && !linked(id, library.get("libraryId").getAsString())) {
                    link(id, library.get("libraryId").getAsString());
                }
            }
        }
        return Backend.ok();
    }

    // ---- helpers

    private static JsonObject node(long id, String name, JsonArray children) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("name", name);
        if (children != null) {
            node.add("children", children);
        }
        return node;
    }

    /** A student row as the app reads it: with its class, grade and school; studentNo as text. */
    private JsonObject studentJson(JsonObject student) {
        JsonObject out = student.deepCopy();
        JsonObject klass = b.find("classes", "classId", student.get("classId").getAsLong());
        if (klass != null) {
            out.add("className", klass.get("className"));
            out.add("gradeId", klass.get("gradeId"));
            out.add("gradeName", klass.get("gradeName"));
            out.add("schoolId", klass.get("schoolId"));
        }
        out.addProperty("studentNo", student.has("studentNo") && !student.get("studentNo").isJsonNull()
                ? student.get("studentNo").getAsString() : "");
        if (!student.has("portraitUrl") || student.get("portraitUrl").isJsonNull()) {
            out.addProperty("portraitUrl", "");
        }
        return out;
    }

    private JsonObject visibleClass(JsonObject user, long classId) throws ApiError {
        JsonObject klass = b.find("classes", "classId", classId);
        if (klass == null) {
            throw new ApiError(404, "班级不存在");
        }
        if (!has(user, "classIds", classId)) {
            throw new ApiError(403, "无权操作该班级");
        }
        return klass;
    }

    private JsonObject visibleStudent(JsonObject user, long id) throws ApiError {
        JsonObject student = b.find("students", "id", id);
        if (student == null) {
            throw new ApiError(404, "学生不存在");
        }
        if (!has(user, "classIds", student.get("classId").getAsLong())) {
            throw new ApiError(403, "无权操作该学生");
        }
        return student;
    }

    /** Links the student to exactly the parents with these phones, adding parents not known yet. */
    private void setParents(long id, String studentName, List<String> phones) {
        for (JsonElement e : b.table("parents")) {
            JsonObject parent = e.getAsJsonObject();
            JsonArray studentIds = parent.getAsJsonArray("studentIds");
            boolean wanted = phones.contains(parent.get("phoneNumber").getAsString());
            if (wanted && !contains(studentIds, id)) {
                studentIds.add(id);
            } else if (!wanted) {
                for (Iterator<JsonElement> it = studentIds.iterator(); it.hasNext(); ) {
                    if (it.next().getAsLong() == id) {
                        it.remove();
                    }
                }
            }
        }
        for (String phone : phones) {
            if (b.find("parents", "phoneNumber", phone) == null) {
                long userId = 0;
                for (JsonElement e : b.table("parents")) {
                    userId = Math.max(userId, e.getAsJsonObject().get("userId").getAsLong());
                }
                JsonObject parent = new JsonObject();
                parent.addProperty("userId", userId + 1);
                parent.addProperty("nickName", studentName + "'s parent");
                parent.addProperty("phoneNumber", phone);
                parent.addProperty("pictureUrl", "");
                JsonArray studentIds = new JsonArray();
                studentIds.add(id);
                parent.add("studentIds", studentIds);
                b.table("parents").add(parent);
            }
        }
    }

    private void removeLinks(long studentId) {
        for (Iterator<JsonElement> it = b.table("studentFaceLibraries").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("studentId").getAsLong() == studentId) {
                it.remove();
            }
        }
    }

    private void link(long studentId, String libraryId) {
        JsonObject link = new JsonObject();
        link.addProperty("studentId", studentId);
        link.addProperty("libraryId", libraryId);
        b.table("studentFaceLibraries").add(link);
    }

    private boolean linked(long studentId, String libraryId) {
        for (JsonElement e : b.table("studentFaceLibraries")) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("studentId").getAsLong() == studentId && link.get("libraryId").getAsString().equals(libraryId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JsonObject user, String key, long id) {
        return user != null && contains(user.getAsJsonArray(key), id);
    }

    private static boolean contains(JsonArray array, long id) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsLong() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject jsonObject(Request req) throws ApiError {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) {
            throw new ApiError(400, "参数错误");
        }
        return body.getAsJsonObject();
    }

    private static String text(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** An array of strings or numbers, or a string holding one (org.json writes Gson arrays that way). */
    private static List<String> stringList(JsonElement e) throws ApiError {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            if (s.isEmpty()) {
                return out;
            }
            try {
                e = JsonParser.parseString(s);
            } catch (RuntimeException bad) {
                throw new ApiError(400, "参数错误");
            }
        }
        if (!e.isJsonArray()) {
            throw new ApiError(400, "参数错误");
        }
        for (JsonElement item : e.getAsJsonArray()) {
            if (item instanceof JsonPrimitive) {
                out.add(item.getAsString());
            }
        }
        return out;
    }
}
