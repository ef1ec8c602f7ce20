/*
 * Part of the backend stand-in (see Backend): attendance.
 * Seed (data/attendance.json): attendancePeriods (a school's daily periods with their time windows) and
 * attendanceArrivals (the face/card check-ins the gate devices report for a period: every day, or only on
 * "date" when given). Children and classes come from base.json.
 * A report (attendanceReports) is made per school, period and day on first ask; a child's record
 * (attendanceRecords) is made on first ask from the arrivals. The actions change those records, so the next
 * list and the counts show them.
 * Window rule: a report is operable (isOperate 1) on its own day only; an action is done only on that day
 * while the system clock is inside the period's window [start, end), else it answers serviceResponse 0
 * ("please act within the allowed time"). 00:00-24:00 is open all day, 00:00-00:00 never.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AttendanceModule implements Backend.Module {

    private static final int MANUAL = 3;

    private final Object lock = new Object();
    private Backend b;

    /** One of the four actions on the chosen children's records of a report. */
    private interface Action {
        void apply(JsonObject record, JsonObject report, long now);
    }

    @Override
    public void register(Backend backend) {
        this.b = backend;
        b.route("/koala/v2/attendance/dayRecordList", true, req -> {
            synchronized (lock) {
                return dayRecordList(req);
            }
        });
        b.route("/koala/v2/attendance/getSchoolPeriodClassList", true, req -> {
            synchronized (lock) {
                return schoolPeriodClassList(req);
            }
        });
        b.route("/koala/v2/attendance/getClassPeriodDetail", true, req -> {
            synchronized (lock) {
                return classPeriodDetail(req);
            }
        });
        b.route("/koala/v2/attendance/periodList", true, req -> {
            synchronized (lock) {
                return periodList(req);
            }
        });
        b.route("/koala/v1/attendance/pushSms", true, req -> act(req, (record, report, now) -> {
            if (i(record, "isArrived") == 0) {
                record.addProperty("isNotice", 1);
                for (String phone : parentPhones(l(record, "studentId"))) {
                    JsonObject sms = new JsonObject();
                    sms.addProperty("reportOverviewId", l(report, "id"));
                    sms.addProperty("studentId", l(record, "studentId"));
                    sms.addProperty("parentPhone", phone);
                    sms.addProperty("sentAt", now);
                    b.table("attendanceSms").add(sms);
                }
            }
        }));
        b.route("/koala/v2/attendance/moveToArrived", true, req -> act(req, (record, report, now) -> {
            if (i(record, "isArrived") == 0) {
                record.addProperty("isArrived", 1);
                record.addProperty("attendanceType", MANUAL);
                record.addProperty("attendanceTime", now);
                record.addProperty("isConfirm", 0);
                record.addProperty("manual", 1);
            }
        }));
        b.route("/koala/v2/attendance/moveToNonArrival", true, req -> act(req, (record, report, now) -> {
            if (i(record, "isArrived") == 1 && i(record, "isConfirm") == 0) {
                record.addProperty("isArrived", 0);
                record.addProperty("attendanceType", 0);
                record.addProperty("attendanceTime", 0);
                record.addProperty("manual", 0);
            }
        }));
        b.route("/koala/v2/attendance/confirmArrived", true, req -> act(req, (record, report, now) -> {
            if (i(record, "isArrived") == 1) {
                record.addProperty("isConfirm", 1);
            }
        }));
    }

    // ---- the day's periods of the user's class (teacher) or school (leader) ----

    private Object dayRecordList(Request req) throws ApiError {
        JsonObject user = req.user();
        LocalDate date = date(req.param("date"));
        boolean leader = isLeader(user);
        JsonObject school;
        List<JsonObject> classes = new ArrayList<>();
        JsonObject payload = new JsonObject();
        if (leader) {
            school = firstOf(user, "schoolIds", "schools", "id");
            if (school == null) throw new ApiError(403, "没有可查看的学校");
            classes.addAll(classesOf(l(school, "id")));
            payload.addProperty("className", s(school, "name"));
            payload.addProperty("classId", 0);
        } else {
            JsonObject cls = firstOf(user, "classIds", "classes", "classId");
            if (cls == null) throw new ApiError(403, "没有可查看的班级");
            classes.add(cls);
            school = b.find("schools", "id", l(cls, "schoolId"));
            payload.addProperty("className", s(cls, "className"));
            payload.addProperty("classId", l(cls, "classId"));
        }
        payload.addProperty("currentDate", date.toString());
        payload.addProperty("schoolId", l(school, "id"));
        payload.addProperty("schoolName", s(school, "name"));
        JsonArray rows = new JsonArray();
        for (JsonObject period : periodsOf(l(school, "id"))) {
            JsonObject report = report(l(school, "id"), period, date);
            rows.add(periodRow(period, report, leader ? null : classes.get(0), classes));
        }
        payload.add("attendancePeriodDtoList", rows);
        return payload;
    }

    // ---- one period's turnout per class of a school (leader) ----

    private Object schoolPeriodClassList(Request req) throws ApiError {
        JsonObject report = reportOf(req);
        long schoolId = req.intParam("schoolId", 0);
        if (schoolId == 0) schoolId = l(report, "schoolId");
        if (schoolId != l(report, "schoolId") || !contains(req.user(), "schoolIds", schoolId)) {
            throw new ApiError(403, "无权查看该学校的考勤");
        }
        JsonObject period = b.find("attendancePeriods", "id", l(report, "periodId"));
        JsonArray rows = new JsonArray();
        for (JsonObject cls : classesOf(schoolId)) {
            List<JsonObject> one = new ArrayList<>();
            one.add(cls);
            rows.add(periodRow(period, report, cls, one));
        }
        return rows;
    }

    // ---- a class's arrived and not-arrived children in a report ----

    private Object classPeriodDetail(Request req) throws ApiError {
        JsonObject report = reportOf(req);
        JsonObject cls = classOf(req, report);
        JsonArray arrived = new JsonArray();
        JsonArray nonArrival = new JsonArray();
        for (JsonObject student : studentsOf(l(cls, "classId"))) {
            JsonObject record = record(report, student);
            JsonObject row = new JsonObject();
            row.addProperty("id", l(student, "id"));
            row.addProperty("name", s(student, "studentName"));
            for (String key : new String[]{"attendanceType", "attendanceTime", "isArrived", "isNotice", "isConfirm"}) {
                row.add(key, record.get(key));
            }
            (i(record, "isArrived") == 1 ? arrived : nonArrival).add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("haveArrived", arrived);
        payload.add("nonArrival", nonArrival);
        return payload;
    }

    // ---- the check-in rules of the user's schools ----

    private Object periodList(Request req) {
        JsonObject user = req.user();
        JsonArray rows = new JsonArray();
        for (JsonObject period : sorted(b.table("attendancePeriods"))) {
            if (!contains(user, "schoolIds", l(period, "schoolId"))) continue;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "name", "location", "startHour", "startMinutes", "endHour", "endMinutes"}) {
                row.add(key, period.get(key));
            }
            rows.add(row);
        }
        return rows;
    }

    // ---- the actions; 0 outside the period's window, 1 when done ----

    private Object act(Request req, Action action) throws ApiError {
        synchronized (lock) {
            JsonObject report = reportOf(req);
            JsonObject cls = classOf(req, report);
            List<Long> ids = new ArrayList<>();
            for (String id : req.list("ids")) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(400, "学生编号有误");
                }
            }
            if (ids.isEmpty()) throw new ApiError(400, "至少选择一位学生");
            JsonObject period = b.find("attendancePeriods", "id", l(report, "periodId"));
            if (!windowOpen(report, period)) {
                return new JsonPrimitive(0);
            }
            long now = System.currentTimeMillis() / 1000L;
            for (JsonObject student : studentsOf(l(cls, "classId"))) {
                if (ids.contains(l(student, "id"))) {
                    action.apply(record(report, student), report, now);
                }
            }
            return new JsonPrimitive(1);
        }
    }

    private boolean windowOpen(JsonObject report, JsonObject period) {
        LocalDateTime now = LocalDateTime.now();
        if (!now.toLocalDate().toString().equals(s(report, "date"))) return false;
        int second = now.toLocalTime().toSecondOfDay();
        return second >= startSecond(period) && second < endSecond(period);
    }

    // ---- reports, records and counts ----

    /** The report of a school's period on a day, made on first ask. */
    private JsonObject report(long schoolId, JsonObject period, LocalDate date) {
        for (JsonObject r : rows("attendanceReports")) {
            if (l(r, "schoolId") == schoolId && l(r, "periodId") == l(period, "id") && s(r, "date").equals(date.toString())) {
                return r;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", b.nextId("attendanceReports"));
        r.addProperty("schoolId", schoolId);
        r.addProperty("periodId", l(period, "id"));
        r.addProperty("date", date.toString());
        b.table("attendanceReports").add(r);
        return r;
    }

    /** A child's record in a report, made on first ask from the gate devices' arrivals. */
    private JsonObject record(JsonObject report, JsonObject student) {
        for (JsonObject rec : rows("attendanceRecords")) {
            if (l(rec, "reportOverviewId") == l(report, "id") && l(rec, "studentId") == l(student, "id")) {
                return rec;
            }
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("reportOverviewId", l(report, "id"));
        rec.addProperty("studentId", l(student, "id"));
        rec.addProperty("classId", l(student, "classId"));
        rec.addProperty("isArrived", 0);
        rec.addProperty("attendanceType", 0);
        rec.addProperty("attendanceTime", 0);
        rec.addProperty("isNotice", 0);
        rec.addProperty("isConfirm", 0);
        rec.addProperty("manual", 0);
        for (JsonObject a : rows("attendanceArrivals")) {
            if (l(a, "periodId") == l(report, "periodId") && l(a, "studentId") == l(student, "id")
                    && (!a.has("date") || s(a, "date").equals(s(report, "date")))) {
                long time = LocalDate.parse(s(report, "date")).atTime(LocalTime.parse(s(a, "time")))
                        .atZone(ZoneId.systemDefault()).toEpochSecond();
                rec.addProperty("isArrived", 1);
                rec.addProperty("attendanceType", i(a, "attendanceType"));
                rec.addProperty("attendanceTime", time);
            }
        }
        b.table("attendanceRecords").add(rec);
        return rec;
    }

    /** A row of AttendancePeriodDtoList: the period with the counts over the given classes. */
    private JsonObject periodRow(JsonObject period, JsonObject report, JsonObject cls, List<JsonObject> classes) {
        int shouldCome = 0, haveArrived = 0, handCount = 0;
        for (JsonObject c : classes) {
            for (JsonObject student : studentsOf(l(c, "classId"))) {
                JsonObject rec = record(report, student);
                shouldCome++;
                haveArrived += i(rec, "isArrived");
                handCount += i(rec, "isArrived") == 1 ? i(rec, "manual") : 0;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", l(period, "id"));
        row.addProperty("name", s(period, "name"));
        row.addProperty("reportOverviewId", l(report, "id"));
        row.addProperty("classId", cls == null ? 0 : l(cls, "classId"));
        if (cls != null) row.addProperty("className", s(cls, "className"));
        row.addProperty("shouldCome", shouldCome);
        row.addProperty("haveArrived", haveArrived);
        row.addProperty("handCount", handCount);
        row.addProperty("isOperate", LocalDate.now().toString().equals(s(report, "date")) ? 1 : 0);
        for (String key : new String[]{"startHour", "startMinutes", "endHour", "endMinutes"}) {
            row.add(key, period.get(key));
        }
        row.addProperty("startSecondOfDay", startSecond(period));
        row.addProperty("endSecondOfDay", endSecond(period));
        return row;
    }

    // ---- look-ups ----

    private JsonObject reportOf(Request req) throws ApiError {
        JsonObject report = b.find("attendanceReports", "id", req.intParam("reportOverviewId", 0));
        if (report == null) throw new ApiError(404, "考勤记录不存在");
        return report;
    }

    /** The class asked for, if it belongs to the report's school and the user may see it. */
    private JsonObject classOf(Request req, JsonObject report) throws ApiError {
        JsonObject cls = b.find("classes", "classId", req.intParam("classId", 0));
        if (cls == null || l(cls, "schoolId") != l(report, "schoolId")) throw new ApiError(404, "班级不存在");
        JsonObject user = req.user();
        boolean allowed = isTeacher(user) ? contains(user, "classIds", l(cls, "classId"))
                : contains(user, "schoolIds", l(cls, "schoolId"));
        if (!allowed) throw new ApiError(403, "无权查看该班级的考勤");
        return cls;
    }

    private static LocalDate date(String text) throws ApiError {
        if (text == null || text.trim().isEmpty() || "null".equals(text)) return LocalDate.now();
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "日期格式有误");
        }
    }

    /** The first row of table whose key is listed in the user's field (schoolIds/classIds). */
    private JsonObject firstOf(JsonObject user, String field, String table, String key) {
        if (!user.has(field)) return null;
        for (JsonElement id : user.getAsJsonArray(field)) {
            JsonObject row = b.find(table, key, id.getAsLong());
            if (row != null) return row;
        }
        return null;
    }

    private List<JsonObject> periodsOf(long schoolId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : sorted(b.table("attendancePeriods"))) {
            if (l(p, "schoolId") == schoolId) out.add(p);
        }
        return out;
    }

    private List<JsonObject> sorted(JsonArray periods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : periods) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingLong((JsonObject p) -> l(p, "schoolId")).thenComparingLong(p -> l(p, "id")));
        return out;
    }

    private List<JsonObject> classesOf(long schoolId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows("classes")) {
            if (l(c, "schoolId") == schoolId) out.add(c);
        }
        out.sort(Comparator.comparingLong(c -> l(c, "classId")));
        return out;
    }

    private List<JsonObject> studentsOf(long classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows("students")) {
            boolean deleted = s.has("deleted") && !s.get("deleted").isJsonNull()
                    && ("1".equals(s.get("deleted").getAsString()) || "true".equals(s.get("deleted").getAsString()));
            if (l(s, "classId") == classId && !deleted) out.add(s);
        }
        out.sort(Comparator.comparingLong(s -> l(s, "id")));
        return out;
    }

    private List<String> parentPhones(long studentId) {
        List<String> out = new ArrayList<>();
        for (JsonObject p : rows("parents")) {
            if (p.has("studentIds")) {
                for (JsonElement id : p.getAsJsonArray("studentIds")) {
                    if (id.getAsLong() == studentId) out.add(s(p, "phoneNumber"));
                }
            }
        }
        return out;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private static boolean isLeader(JsonObject user) {
        int type = i(user, "userType");
        return type >= 30 && type <= 39;
    }

    private static boolean isTeacher(JsonObject user) {
        return i(user, "userType") >= 40;
    }

    private static boolean contains(JsonObject user, String field, long id) {
        if (user == null || !user.has(field)) return false;
        for (JsonElement e : user.getAsJsonArray(field)) {
            if (e.getAsLong() == id) return true;
        }
        return false;
    }

    private static int startSecond(JsonObject period) {
        return i(period, "startHour") * 3600 + i(period, "startMinutes") * 60;
    }

    private static int endSecond(JsonObject period) {
        return i(period, "endHour") * 3600 + i(period, "endMinutes") * 60;
    }

    private static long l(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsLong() : 0;
    }

    private static int i(JsonObject row, String key) {
        return (int) l(row, key);
    }

    private static String s(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }
}
