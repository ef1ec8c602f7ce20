/* Part of the backend stand-in (see Backend): the review of parents' registrations and the subscription
 * sign-ups of the user's classes. Tables (seed: data/orders.json; classes, students and parents of base.json):
 * registrations {studentId, nickName, phoneNumber, createDate, auditStatus 0 pending / 1 approved / 2 rejected};
 * signs {id, studentId, studentName, phoneNumber, classId, signStatus, orderCode, createTime} with signStatus
 * 0 to order, 1 ordering, 2 failed, 3 ordered, 4 unsubscribed, 5 unsubscribing; orderCodes {code, used, signId},
 * the codes issued to parents who ordered. A student counts as ordered when a sign-up of theirs has signStatus 3
 * (the login's orderedTotal counts the same way). */
package backend;

import static backend.Backend.num;
import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrderModule implements Backend.Module {

    private static final int ORDERED = 3;

    private Backend b;

    @Override
    public void register(Backend backend) {
        b = backend;
        b.route("/koala/v2/register/list", true, this::registrations);
        b.route("/koala/v2/register/audit", true, this::audit);
        b.route("/koala/v2/order/signList", true, this::signList);
        b.route("/koala/v2/order/addSign", true, this::addSign);
        b.route("/koala/v2/order/editSign", true, this::editSign);
        b.route("/koala/v2/order/submitCode", true, this::submitCode);
        b.route("/koala/v2/order/classReport", true, this::classReport);
        b.route("/koala/v2/order/classStudents", true, this::classStudents);
    }

    /** The classes the user sees (the user row's classIds). */
    private static boolean inScope(Request req, long classId) {
        JsonObject user = req.user();
        if (!user.has("classIds")) {
            return false;
        }
        for (JsonElement e : user.getAsJsonArray("classIds")) {
            if (e.getAsLong() == classId) {
                return true;
            }
        }
        return false;
    }

    private JsonObject student(long studentId) {
        return b.find("students", "id", studentId);
    }

    private static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonArray all = new JsonArray();
        for (JsonObject r : rows) {
            all.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("content", Backend.page(all, page, size));
        out.addProperty("totalElements", all.size());
        out.addProperty("totalPages", size <= 0 ? 0 : (all.size() + size - 1) / size);
        out.addProperty("number", page);
        out.addProperty("size", size);
        return out;
    }

    /* ---------------- registrations ---------------- */

    /** Registrations of students in the user's classes, newest first; auditStatus -1 = all. */
    private Object registrations(Request req) {
        int auditStatus = req.intParam("auditStatus", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table("registrations")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject s = student(num(r, "studentId"));
            if (s == null || !inScope(req, num(s, "classId"))) {
                continue;
            }
            if (auditStatus != -1 && num(r, "auditStatus") != auditStatus) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("studentId", num(r, "studentId"));
            out.addProperty("studentName", str(s, "studentName"));
            out.addProperty("nickName", str(r, "nickName"));
            out.addProperty("phoneNumber", str(r, "phoneNumber"));
            out.addProperty("createDate", num(r, "createDate"));
            out.addProperty("auditStatus", num(r, "auditStatus"));
            rows.add(out);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "createDate")).reversed());
        return page(rows, req.intParam("page", 0), req.intParam("pageSize", 10));
    }

    /** Approves (1) or rejects (2) a pending registration; an approved parent becomes a parent of the student. */
    private Object audit(Request req) throws ApiError {
        int auditStatus = req.intParam("auditStatus", -1);
        if (auditStatus != 1 && auditStatus != 2) {
            throw new ApiError(400, "审核状态有误");
        }
        long studentId = req.intParam("studentId", 0);
        JsonObject r = b.find("registrations", "studentId", studentId);
        JsonObject s = student(studentId);
        if (r == null || s == null || !inScope(req, num(s, "classId"))) {
            throw new ApiError(404, "注册信息不存在");
        }
        if (num(r, "auditStatus") != 0) {
            throw new ApiError(409, "该注册已审核");
        }
        r.addProperty("auditStatus", auditStatus);
        if (auditStatus == 1) {
            linkParent(r, studentId);
        }
        return Backend.ok();
    }

    private void linkParent(JsonObject registration, long studentId) {
        String phone = str(registration, "phoneNumber");
        JsonObject parent = b.find("parents", "phoneNumber", phone);
        if (parent == null) {
            long userId = 0;
            for (JsonElement e : b.table("parents")) {
                userId = Math.max(userId, num(e.getAsJsonObject(), "userId"));
            }
            parent = new JsonObject();
            parent.addProperty("userId", userId + 1);
            parent.addProperty("nickName", str(registration, "nickName"));
            parent.addProperty("phoneNumber", phone);
            parent.addProperty("pictureUrl", "");
            parent.add("studentIds", new JsonArray());
            b.table("parents").add(parent);
        }
        JsonArray ids = parent.getAsJsonArray("studentIds");
        for (JsonElement e : ids) {
            if (e.getAsLong() == studentId) {
                return;
            }
        }
        ids.add(studentId);
    }

    /* ---------------- sign-ups ---------------- */

    private static JsonObject signRow(JsonObject sign) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(sign, "id"));
        out.addProperty("studentName", str(sign, "studentName"));
        out.addProperty("phoneNumber", str(sign, "phoneNumber"));
        out.addProperty("signStatus", num(sign, "signStatus"));
        return out;
    }

    /** The sign-ups of the user's classes in one status (all with -1). */
    private Object signList(Request req) {
        int status = req.intParam("signStatus", -1);
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table("signs")) {
            JsonObject sign = e.getAsJsonObject();
            if (inScope(req, num(sign, "classId")) && (status == -1 || num(sign, "signStatus") == status)) {
                out.add(signRow(sign));
            }
        }
        return out;
    }

    private JsonObject ownSign(Request req) throws ApiError {
        JsonObject sign = b.find("signs", "id", req.param("id"));
        if (sign == null || !inScope(req, num(sign, "classId"))) {
            throw new ApiError(404, "报名信息不存在");
        }
        return sign;
    }

    private static String phone(Request req) throws ApiError {
        String phone = req.param("phoneNumber");
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw new ApiError(400, "请输入正确的手机号码");
        }
        return phone.trim();
    }

    /** A new sign-up (to order) for a student of the user's classes, found by name. */
    private Object addSign(Request req) throws ApiError {
        String phone = phone(req);
        String name = req.param("studentName") == null ? "" : req.param("studentName").trim();
        JsonObject student = null;
        for (JsonElement e : b.table("students")) {
            JsonObject s = e.getAsJsonObject();
            if (name.equals(str(s, "studentName")) && inScope(req, num(s, "classId"))) {
                student = s;
                break;
            }
        }
        if (student == null) {
            throw new ApiError(404, "本班没有该学生");
        }
        JsonObject sign = b.find("signs", "studentId", num(student, "id"));
        if (sign != null) {
            long status = num(sign, "signStatus");
            // a failed or ended subscription may be started again; an open one may not
            if (status != 2 && status != 4) {
                throw new ApiError(409, "该学生已发起订购");
            }
        } else {
            sign = new JsonObject();
            sign.addProperty("id", b.nextId("signs"));
            sign.addProperty("studentId", num(student, "id"));
            sign.addProperty("classId", num(student, "classId"));
            b.table("signs").add(sign);
        }
        sign.addProperty("studentName", str(student, "studentName"));
        sign.addProperty("phoneNumber", phone);
        sign.addProperty("signStatus", 0);
        sign.add("orderCode", null);
        sign.addProperty("createTime", System.currentTimeMillis() / 1000);
        return signRow(sign);
    }

    /** Corrects the name and phone of a sign-up. */
    private Object editSign(Request req) throws ApiError {
        JsonObject sign = ownSign(req);
        String phone = phone(req);
        String name = req.param("studentName");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "请输入学生姓名");
        }
        sign.addProperty("studentName", name.trim());
        sign.addProperty("phoneNumber", phone);
        return signRow(sign);
    }

    /** Enters the order code a parent was issued: the sign-up becomes ordered. */
    private Object submitCode(Request req) throws ApiError {
        JsonObject sign = ownSign(req);
        long status = num(sign, "signStatus");
        if (status != 0 && status != 2 && status != 4) {
            throw new ApiError(409, "该报名不能再提交订单");
        }
        if (!phone(req).equals(str(sign, "phoneNumber"))) {
            throw new ApiError(400, "手机号与报名不符");
        }
        String code = req.param("code") == null ? "" : req.param("code").trim();
        JsonObject issued = null;
        for (JsonElement e : b.table("orderCodes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("code").getAsString().equalsIgnoreCase(code)) {
                issued = c;
            }
        }
        if (issued == null || issued.get("used").getAsBoolean()) {
            throw new ApiError(404, "订购码无效");
        }
        issued.addProperty("used", true);
        issued.addProperty("signId", num(sign, "id"));
        sign.addProperty("orderCode", issued.get("code").getAsString());
        sign.addProperty("signStatus", ORDERED);
        return signRow(sign);
    }

    /* ---------------- report ---------------- */

    private boolean ordered(long studentId) {
        for (JsonElement e : b.table("signs")) {
            JsonObject sign = e.getAsJsonObject();
            if (num(sign, "studentId") == studentId && num(sign, "signStatus") == ORDERED) {
                return true;
            }
        }
        return false;
    }

    /** Per class of the user: its students and how many of them have ordered. */
    private Object classReport(Request req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            long classId = num(c, "classId");
            if (!inScope(req, classId)) {
                continue;
            }
            int students = 0;
            int ordered = 0;
            for (JsonElement se : b.table("students")) {
                JsonObject s = se.getAsJsonObject();
                if (num(s, "classId") == classId) {
                    students++;
                    if (ordered(num(s, "id"))) {
                        ordered++;
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("classId", classId);
            out.addProperty("className", str(c, "className"));
            out.addProperty("orderedCount", ordered);
            out.addProperty("studentCount", students);
            rows.add(out);
        }
        rows.sort(Comparator.comparingLong(r -> num(r, "classId")));
        return page(rows, req.intParam("page", 0), req.intParam("pageSize", 10));
    }

    /** The students of one class with their sign-up: its phone and status, or a parent's phone and "to order". */
    private Object classStudents(Request req) throws ApiError {
        long classId = req.intParam("classId", 0);
        if (!inScope(req, classId)) {
            throw new ApiError(403, "无权查看该班级");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table("students")) {
            JsonObject s = e.getAsJsonObject();
            if (num(s, "classId") != classId) {
                continue;
            }
            JsonObject sign = b.find("signs", "studentId", num(s, "id"));
            JsonObject row = new JsonObject();
            row.addProperty("studentName", str(s, "studentName"));
            row.addProperty("phoneNumber", sign != null ? str(sign, "phoneNumber") : parentPhone(num(s, "id")));
            row.addProperty("signStatus", sign != null ? num(sign, "signStatus") : 0);
            out.add(row);
        }
        return out;
    }

    private String parentPhone(long studentId) {
        for (JsonElement e : b.table("parents")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("studentIds")) {
                for (JsonElement id : p.getAsJsonArray("studentIds")) {
                    if (id.getAsLong() == studentId) {
                        return str(p, "phoneNumber");
                    }
                }
            }
        }
        return "";
    }
}
