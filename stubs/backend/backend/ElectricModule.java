/*
 * Part of the backend stand-in (see Backend): the smart-electricity lists (all devices, devices in
 * warning) and each device's detail page.
 * Tables (seeded from data/electric.json): electricProjects (one per school), electricDevices (of a
 * project), electricWarnings (of a device, newest first by warnTime).
 * Access goes by the electricity account that login hands out in securitySysInfo (AccountModule's
 * loginExtras) and the lists send back (lnyUserId, accessToken): a token that names no account gets
 * error 403. The lists hold the devices of the schools of the account's user.
 */
package backend;

import static backend.Backend.esc;
import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ElectricModule implements Backend.Module {

    private static final String DETAIL_PAGE = "/koala/h5/electric/device/";
    private static final String HOST = "http://app-server.example:5000";

    private static final String[] DEVICE_FIELDS = {"devIdpk", "devSysId", "firmId", "projId", "devSignature", "devTy",
            "devRemark", "installLocation", "devTyId", "devLoginTime", "devProductTime", "devSysName", "devTyName",
            "firmName", "groupName", "groupId", "Semaphore"};
    private static final String[] WARN_DEVICE_FIELDS = {"devIdpk", "projId", "installLocation", "devSignature",
            "devSysId", "firmId", "devSysName", "devId", "devTy", "firmName"};
    private static final String[] WARN_FIELDS = {"road", "warnNode1", "warnTy", "warnTyDesc", "warn", "warnTime",
            "devNode1Desc", "servicetype", "UUID", "icontype"};

    private Backend b;

    @Override
    public void register(Backend backend) {
        this.b = backend;

        // getElectricDeviceList(pageIndex, pageSize): the devices of the caller's schools
        b.route("/koala/v2/electric/deviceList", true, req -> {
            List<Integer> projects = projectsOf(req);
            JsonArray all = new JsonArray();
            for (JsonElement e : b.table("electricDevices")) {
                JsonObject d = e.getAsJsonObject();
                if (!projects.contains(d.get("projId").getAsInt())) continue;
                JsonObject project = b.find("electricProjects", "projId", d.get("projId"));
                JsonObject o = new JsonObject();
                for (String f : DEVICE_FIELDS) copy(d, o, f);
                o.add("projName", project.get("projName"));
                o.addProperty("deviceDetailUrl", detailUrl(d));
                all.add(o);
            }
            return Backend.page(all, page(req), req.intParam("pageSize", 20));
        });

        // getElectricWarnDeviceList(pageIndex, pageSize): the warnings on the devices of the caller's schools
        b.route("/koala/v2/electric/warnDeviceList", true, req -> {
            List<Integer> projects = projectsOf(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : b.table("electricWarnings")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject d = b.find("electricDevices", "devIdpk", w.get("devIdpk"));
                if (d != null && projects.contains(d.get("projId").getAsInt())) rows.add(w);
            }
            rows.sort((x, y) -> y.get("warnTime").getAsString().compareTo(x.get("warnTime").getAsString()));
            JsonArray all = new JsonArray();
            for (JsonObject w : rows) {
                JsonObject d = b.find("electricDevices", "devIdpk", w.get("devIdpk"));
                JsonObject project = b.find("electricProjects", "projId", d.get("projId"));
                JsonObject o = new JsonObject();
                for (String f : WARN_DEVICE_FIELDS) copy(d, o, f);
                o.add("projName", project.get("projName"));
                o.add("projLocation", project.get("projLocation"));
                for (String f : WARN_FIELDS) copy(w, o, f);
                o.addProperty("deviceDetailUrl", detailUrl(d));
                all.add(o);
            }
            return Backend.page(all, page(req), req.intParam("pageSize", 20));
        });

        for (JsonElement e : b.table("electricDevices")) {
            JsonObject d = e.getAsJsonObject();
            b.page(DETAIL_PAGE + d.get("devIdpk").getAsString() + ".html", "设备详情", detailBody(d));
        }
    }

    /** The projects (schools) whose devices the electricity account named by the call's token sees. */
    private List<Integer> projectsOf(Request req) throws ApiError {
        String lnyUserId = req.param("lnyUserId");
        String accessToken = req.param("accessToken");
        JsonObject user = null;
        for (JsonElement e : b.table("loginExtras")) {
            JsonObject extras = e.getAsJsonObject();
            JsonObject account = extras.getAsJsonObject("securitySysInfo");
            if (account != null && !str(account, "lnyUserId").isEmpty()
                    && str(account, "lnyUserId").equals(lnyUserId) && str(account, "accessToken").equals(accessToken)) {
                user = b.find("users", "userId", extras.get("userId"));
            }
        }
        if (user == null) {
            throw new ApiError(403, "智慧用电账号无效");
        }
        JsonArray schoolIds = user.getAsJsonArray("schoolIds");
        List<Integer> projects = new ArrayList<>();
        for (JsonElement e : b.table("electricProjects")) {
            JsonObject p = e.getAsJsonObject();
            if (schoolIds != null && schoolIds.contains(p.get("schoolId"))) {
                projects.add(p.get("projId").getAsInt());
            }
        }
        return projects;
    }

    private static String detailUrl(JsonObject device) {
        return HOST + DETAIL_PAGE + device.get("devIdpk").getAsString() + ".html";
    }

    /** The detail page of a device: what it is, where, and its warnings. */
    private String detailBody(JsonObject d) {
        JsonObject project = b.find("electricProjects", "projId", d.get("projId"));
        StringBuilder s = new StringBuilder();
        s.append("<table>");
        row(s, "设备类型", str(d, "devTyName"));
        row(s, "设备编号", str(d, "devSignature"));
        row(s, "所属系统", str(d, "devSysName"));
        row(s, "项目", project == null ? "" : str(project, "projName"));
        row(s, "安装位置", str(d, "installLocation") + " (" + str(d, "groupName") + ")");
        row(s, "生产日期", str(d, "devProductTime"));
        row(s, "接入时间", str(d, "devLoginTime"));
        row(s, "厂商", str(d, "firmName"));
        row(s, "状态", str(d, "Semaphore"));
        s.append("</table>\n<h2>告警记录</h2>\n<ul>");
        boolean any = false;
        for (JsonElement e : b.table("electricWarnings")) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "devIdpk").equals(str(d, "devIdpk"))) {
                any = true;
                s.append("<li>").append(esc(str(w, "warnTime"))).append(" ").append(esc(str(w, "warnTyDesc")))
                        .append(": ").append(esc(str(w, "warn"))).append("</li>");
            }
        }
        if (!any) s.append("<li>无告警</li>");
        return s.append("</ul>").toString();
    }

    private static void row(StringBuilder s, String name, String value) {
        s.append("<tr><th>").append(name).append("</th><td>").append(esc(value)).append("</td></tr>");
    }

    private static void copy(JsonObject from, JsonObject to, String field) {
        if (from.has(field)) to.add(field, from.get(field));
    }

    private static int page(Request req) {
        return req.intParam("page", req.intParam("pageIndex", 0));
    }
}
