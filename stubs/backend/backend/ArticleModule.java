/*
 * Part of the backend stand-in (see Backend): the articles of the old home tab and of the article lists
 * (1 campus news, 2 campus safety, 3 education experience, 4 headlines), the home-page videos, the
 * classroom videos and the store's products.
 * Tables (seeded from data/articles.json): articles, defaultVideos, courseModules (the three classroom
 * rows, in order), products. Education experiences are articles of type 3 written by a user; they wait
 * for review (auditStatus 0; 1 approved, 2 rejected) and only approved ones are published. New ones come
 * in through NoticeModule's addEduExperience. The article and gift pages are AccountModule's.
 */
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleModule implements Backend.Module {

    private static final String ARTICLE_PAGE = "http://portal.example:5000/koala/h5/articleDetail/articleDetail.html?id=";
    private static final int APPROVED = 1;

    private Backend b;

    @Override
    public void register(Backend backend) {
        this.b = backend;
        storePictures();

        // getInfoList(articleType, pageIndex, pageSize): the published articles of a type, newest first
        b.route("/koala/v2/article/list", false, req -> {
            int type = req.intParam("articleType", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : b.table("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("articleType").getAsInt() == type && a.get("auditStatus").getAsInt() == APPROVED) {
                    rows.add(a);
                }
            }
            return Backend.page(items(rows), page(req), req.intParam("pageSize", 20));
        });

        // getMyEduExp(pageIndex, pageSize): the caller's education experiences, reviewed or not, as a page
        b.route("/koala/v2/article/myEduExperiences", true, req -> {
            long me = req.user().get("userId").getAsLong();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : b.table("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("articleType").getAsInt() == 3 && a.has("authorUserId")
                        && a.get("authorUserId").getAsLong() == me) {
                    rows.add(a);
                }
            }
            JsonArray all = items(rows);
            int pageIndex = page(req);
            int pageSize = req.intParam("pageSize", 20);
            JsonObject out = new JsonObject();
            out.add("content", Backend.page(all, pageIndex, pageSize));
            out.addProperty("totalElements", all.size());
            out.addProperty("totalPages", (all.size() + pageSize - 1) / pageSize);
            out.addProperty("number", pageIndex);
            out.addProperty("size", pageSize);
            return out;
        });

        // getDefaultVideo(): the videos of the home page
        b.route("/koala/v2/video/defaultList", false, req -> b.table("defaultVideos"));

        // getClassRoomDefaultVideo(): the classroom's three rows (lectures, replays, online lessons)
        b.route("/koala/v2/classroom/defaultVideos", false, req -> {
            JsonArray modules = new JsonArray();
            for (JsonElement e : b.table("courseModules")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("name", m.get("name"));
                o.add("defaults", m.get("defaults"));
                modules.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("modules", modules);
            return out;
        });

        // getProductsList(): the store's products
        b.route("/koala/v2/store/productList", false, req -> b.table("products"));
    }

    /** The list rows of these articles, newest first. */
    private static JsonArray items(List<JsonObject> rows) {
        rows.sort((x, y) -> {
            int c = Long.compare(y.get("publishTime").getAsLong(), x.get("publishTime").getAsLong());
            return c != 0 ? c : Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong());
        });
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) {
            JsonObject o = new JsonObject();
            long id = a.get("id").getAsLong();
            o.addProperty("articleId", id);
            o.add("title", a.get("title"));
            o.add("intro", a.get("intro"));
            o.add("previewImage", a.get("previewImage"));
            o.add("publishTime", a.get("publishTime"));
            o.addProperty("linkUrl", ARTICLE_PAGE + id);
            if (a.has("auditStatus")) {
                o.add("auditStatus", a.get("auditStatus"));
            }
            out.add(o);
        }
        return out;
    }

    private static int page(Request req) {
        return req.intParam("page", req.intParam("pageIndex", 0));
    }

    /** A picture for every seeded picture URL among the stored files, each in its own colour. */
    private void storePictures() {
        List<String> urls = new ArrayList<>();
        for (JsonElement e : b.table("articles")) urls.add(str(e.getAsJsonObject(), "previewImage"));
        for (JsonElement e : b.table("defaultVideos")) urls.add(str(e.getAsJsonObject(), "previewImageUrl"));
        for (JsonElement e : b.table("courseModules")) {
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("defaults")) {
                urls.add(str(v.getAsJsonObject(), "previewImg"));
            }
        }
        for (JsonElement e : b.table("products")) urls.add(str(e.getAsJsonObject(), "productThumbnailUrl"));
        for (String url : urls) {
            b.storeSeededPicture(url, 160, 90);
        }
    }
}
