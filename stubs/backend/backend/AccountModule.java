/* Part of the backend stand-in (see Backend): login, password, head image, feedback, app version, chat token,
 * the seeded avatars, and the plain H5 pages the app opens (an article's page shows that article).
 * Seed: users (base.json), loginExtras and appVersions (account.json). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AccountModule implements Backend.Module {

    private static final String[] USER_FIELDS = {"userId", "userName", "nickName", "phoneNumber", "headPortraitUrl",
            "userType", "rcToken", "balance", "pointVisible"};

    private Backend b;

    @Override
    public void register(Backend backend) {
        this.b = backend;
        b.route("/koala/v2/user/login", false, this::login);
        b.route("/koala/v2/user/modifyPassword", true, this::modifyPassword);
        b.route("/koala/v2/file/uploadHeadImage", true, req -> {
            if (req.files().isEmpty()) {
                throw new ApiError(400, "请选择图片");
            }
            return req.files().get(0);
        });
        b.route("/koala/v2/user/updateHeadImage", true, req -> {
            String url = req.param("headImage");
            if (url == null || url.isEmpty()) {
                throw new ApiError(400, "头像地址为空");
            }
            req.user().addProperty("headPortraitUrl", url);
            return "头像修改成功";
        });
        b.route("/koala/v2/feedback/add", false, this::feedback);
        b.route("/koala/v2/app/version", false, this::appVersion);
        b.route("/koala/v2/chat/token", true, req -> {
            JsonObject user = req.user();
            if (str(user, "rcToken").isEmpty()) {
                user.addProperty("rcToken", "rc-token-" + str(user, "userId"));
            }
            return str(user, "rcToken");
        });
        for (JsonElement e : b.table("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            String url = str(v, "downloadUrl");
            b.storeFile(url.substring(url.lastIndexOf('/') + 1), apk(v));
        }
        pages();
        // a plain picture for each seeded avatar, each in its own colour
        for (JsonElement e : b.table("users")) {
            b.storeSeededPicture(str(e.getAsJsonObject(), "headPortraitUrl"), 96, 96);
        }
    }

    /** Checks phone and password against users; answers the session and every field the login handler reads. */
    private Object login(Request req) throws ApiError {
        String name = req.param("userName");
        String password = req.param("password");
        JsonObject user = b.find("users", "userName", name);
        if (user == null) {
            user = b.find("users", "phoneNumber", name);
        }
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            throw new ApiError(1001, "用户名或密码错误");
        }
        JsonObject out = new JsonObject();
        out.addProperty("sid", b.openSession(user));
        JsonObject u = new JsonObject();
        for (String f : USER_FIELDS) {
            JsonElement v = user.get(f);
            // the app stores every field in Properties, which take no null
            u.add(f, v == null || v.isJsonNull() ? new JsonPrimitive("") : v);
        }
        out.add("user", u);

        JsonObject extras = b.find("loginExtras", "userId", user.get("userId"));
        JsonObject zhiNuo = extras != null && extras.has("zhiNuoAccountDto")
                ? extras.getAsJsonObject("zhiNuoAccountDto") : new JsonObject();
        out.add("zhiNuoAccountDto", zhiNuo);
        out.addProperty("znName", str(zhiNuo, "znName"));
        out.addProperty("znPassword", str(zhiNuo, "znPassword"));
        if (extras != null && extras.has("securitySysInfo")) {
            out.add("securitySysInfo", extras.getAsJsonObject("securitySysInfo"));
        }

        // totals over the students of the user's classes: all of them, and those whose sign-up is done (3)
        JsonArray classIds = user.has("classIds") ? user.getAsJsonArray("classIds") : new JsonArray();
        int students = 0;
        for (JsonElement e : b.table("students")) {
            JsonObject s = e.getAsJsonObject();
            if (classIds.contains(s.get("classId"))) {
                students++;
            }
        }
        int ordered = 0;
        for (JsonElement e : b.table("signs")) {
            JsonObject s = e.getAsJsonObject();
            if (classIds.contains(s.get("classId")) && "3".equals(str(s, "signStatus"))) {
                ordered++;
            }
        }
        out.addProperty("orderedTotal", String.valueOf(ordered));
        out.addProperty("studentTotal", String.valueOf(students));
        return out;
    }

    private Object modifyPassword(Request req) throws ApiError {
        String oldPassword = req.param("oldPassword");
        String newPassword = req.param("newPassword");
        JsonObject user = req.user();
        if (oldPassword == null || !oldPassword.equals(str(user, "password"))) {
            throw new ApiError(1002, "旧密码错误");
        }
        if (newPassword == null || newPassword.length() < 6) {
            throw new ApiError(400, "新密码至少6位");
        }
        user.addProperty("password", newPassword);
        // the app logs in again after a change: the old sessions end
        b.closeSessions(user.get("userId").getAsLong());
        return Backend.ok();
    }

    private Object feedback(Request req) throws ApiError {
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "请填写反馈内容");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", b.nextId("feedback"));
        JsonObject user = req.user();
        if (user != null) {
            row.add("userId", user.get("userId"));
        }
        row.addProperty("content", content);
        row.addProperty("phone", req.param("phone"));
        row.addProperty("createdAt", System.currentTimeMillis() / 1000);
        b.table("feedback").add(row);
        return Backend.ok();
    }

    /** The newest (last listed) version of the platform. */
    private Object appVersion(Request req) throws ApiError {
        String platform = req.param("platform") == null ? "android" : req.param("platform");
        JsonObject v = null;
        for (JsonElement e : b.table("appVersions")) {
            if (platform.equals(str(e.getAsJsonObject(), "platform"))) {
                v = e.getAsJsonObject();
            }
        }
        if (v == null) {
            throw new ApiError(404, "暂无版本信息");
        }
        JsonObject out = new JsonObject();
        for (String f : new String[]{"appVersion", "forceUpdate", "updateLog", "downloadUrl"}) {
            out.add(f, v.get(f));
        }
        return out;
    }

    /** The download of a version: an archive naming the version and its log. */
    private static byte[] apk(JsonObject version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((str(version, "appVersion") + "\n" + str(version, "updateLog") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private void pages() {
        b.page("/koala/h5/mySelf/about.html", "关于我们",
                "<p>园丁：幼儿园教职工的看护、考勤、通知与家校沟通工具。</p>\n"
                        + "<p>当前版本：<span id=\"version\"></span></p>\n"
                        + "<p><a href=\"kzaction://com.elneria.action/goAppStore\">去应用市场评分</a></p>\n"
                        + "<script>function setVersion(v){document.getElementById('version').innerText=v;}</script>");
        b.page("/koala/h5/mySelf/Help.html", "常见问题",
                "<h3>忘记密码怎么办？</h3><p>初始密码为手机号后六位，可在“我的-修改密码”中修改。</p>\n"
                        + "<h3>看不到班级视频？</h3><p>请确认账号已关联班级，并在开放时段内观看。</p>");
        b.page("/koala/h5/mySelf/footprint.html", "足迹", "<p>这里记录您最近浏览过的内容。</p>");
        b.page("/koala/h5/mySelf/terms.html", "服务条款", "<p>使用本应用即表示您同意遵守本服务条款及隐私政策。</p>");
        b.page("/koala/h5/mySelf/Instructions.html", "积分使用说明",
                "<p>积分可在商城兑换礼品，现金积分满100元可申请提现，1个工作日内到账。</p>");
        b.page("/html/h5/mySelf/videoExplain.html", "版权引导", "<p>课堂视频仅供本园师生及家长观看，请勿转载。</p>");
        // an article (or an education experience) by its id: its title and its content
        Backend.PageHandler article = req -> {
            JsonObject a = b.find("articles", "articleId", req.param("id"));
            return a == null ? new String[] {"文章不存在", "<p>没有找到这篇文章。</p>"}
                    : new String[] {Backend.esc(str(a, "title")), str(a, "content")};
        };
        b.page("/koala/h5/articleDetail/articleDetail.html", article);
        b.page("/koala/website/h5/articleDetail/articleDetail.html", article);
        b.page("/koala/h5/gift/giftList.html", "礼品兑换",
                "<p>开通会员后可用积分兑换礼品。</p>\n<p><a href=\"kzaction://com.elneria.action/JoinMember\">开通会员</a></p>\n"
                        + "<p><label><input type=\"checkbox\" name=\"gift\" value=\"1\">绘本大礼包</label></p>\n"
                        + "<p><label><input type=\"checkbox\" name=\"gift\" value=\"2\">文具大礼包</label></p>\n"
                        + "<p><label><input type=\"checkbox\" name=\"gift\" value=\"3\">玩具大礼包</label></p>\n"
                        + "<p><a href=\"#\" onclick=\"var v=[];document.getElementsByName('gift').forEach("
                        + "function(c){if(c.checked)v.push(c.value);});if(v.length)location.href="
                        + "'kzaction://com.elneria.action/putCheckedGift?param='+v.join(',');return false;\">确定</a></p>");
    }

    private static String str(JsonObject row, String field) {
        JsonElement v = row == null ? null : row.get(field);
        return v == null || v.isJsonNull() ? "" : Backend.text(v.getAsJsonPrimitive());
    }
}
