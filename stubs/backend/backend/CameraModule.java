/*
 * Part of the backend stand-in (see Backend): the cameras, the organisation tree they hang on, and the
 * adverts shown before a video or on the explore tab. Seeds: data/cameras.json (tables "cameras" and
 * "adverts") over the schools, cities and classes of data/base.json.
 *
 * A camera with a classId shows that class; one without shows a place of its school. Admins and school
 * leaders (userType < 40) see every camera of their schools, teachers the cameras of their classes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;

public class CameraModule implements Backend.Module {

    @Override
    public void register(final Backend b) {
        // getHKCamera(h): the cameras of the signed-in user
        b.route("/koala/v2/camera/myList", true, req -> visible(b, req.user(), null, 0));

        // getHKCamera(nodeId, pageIndex, pageSize, nodeType, h): the cameras under one node of the tree
        b.route("/koala/v2/camera/listByNode", true, req -> {
            String nodeType = req.param("nodeType");
            int nodeId = req.intParam("nodeId", -1);
            if (!"area".equals(nodeType) && !"school".equals(nodeType) && !"class".equals(nodeType)) {
                throw new ApiError(1001, "未知的节点类型");
            }
            JsonArray rows = visible(b, req.user(), nodeType, nodeId);
            return Backend.page(rows, req.intParam("page", 0), req.intParam("pageSize", 20));
        });

        // getHKTreeInfo(h): cities (level 1) and, under each, the user's schools in it (level 2)
        b.route("/koala/v2/org/nodeTree", true, req -> {
            JsonArray schoolIds = req.user().getAsJsonArray("schoolIds");
            JsonArray tree = new JsonArray();
            for (JsonElement c : b.table("cities")) {
                JsonObject city = c.getAsJsonObject();
                JsonArray children = new JsonArray();
                for (JsonElement s : b.table("schools")) {
                    JsonObject school = s.getAsJsonObject();
                    if (school.get("cityId").getAsInt() == city.get("id").getAsInt()
                            && contains(schoolIds, school.get("id").getAsInt())) {
                        children.add(node(school.get("id").getAsInt(), school.get("name").getAsString(), "school", 2,
                                new JsonArray()));
                    }
                }
                if (children.size() > 0) {
                    tree.add(node(city.get("id").getAsInt(), city.get("name").getAsString(), "area", 1, children));
                }
            }
            return tree;
        });

        // getAD(position, studentId, h): the adverts of one place, oldest first
        b.route("/koala/v2/adv/list", false, req -> {
            int position = req.intParam("position", -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : b.table("adverts")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("position").getAsInt() == position) {
                    JsonObject reply = ad.deepCopy();
                    reply.remove("image");
                    reply.addProperty("advUrl", imageOf(b, ad));
                    out.add(reply);
                }
            }
            return out;
        });
    }

    /** The cameras the user may see, optionally only those under one node ("area", "school" or "class"). */
    private static JsonArray visible(Backend b, JsonObject user, String nodeType, int nodeId) {
        boolean wholeSchools = user.get("userType").getAsInt() < 40;
        JsonArray schoolIds = user.getAsJsonArray("schoolIds");
        JsonArray classIds = user.getAsJsonArray("classIds");
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table("cameras")) {
            JsonObject cam = e.getAsJsonObject();
            int schoolId = cam.get("schoolId").getAsInt();
            Integer classId = cam.has("classId") ? cam.get("classId").getAsInt() : null;
            boolean mine = wholeSchools ? contains(schoolIds, schoolId) : classId != null && contains(classIds, classId);
            if (!mine) continue;
            if ("school".equals(nodeType) && schoolId != nodeId) continue;
            if ("class".equals(nodeType) && (classId == null || classId != nodeId)) continue;
            if ("area".equals(nodeType)) {
                JsonObject school = b.find("schools", "id", schoolId);
                if (school == null || school.get("cityId").getAsInt() != nodeId) continue;
            }
            out.add(cam);
        }
        return out;
    }

    private static JsonObject node(int id, String name, String type, int level, JsonArray children) {
        JsonObject n = new JsonObject();
        n.addProperty("nodeId", id);
        n.addProperty("nodeName", name);
        n.addProperty("nodeType", type);
        n.addProperty("level", level);
        n.add("childNodes", children);
        return n;
    }

    private static boolean contains(JsonArray ids, int id) {
        if (ids == null) return false;
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) return true;
        }
        return false;
    }

    /** The advert's picture: a plain image in its seeded colour, stored once as a file of the stand-in. */
    private static synchronized String imageOf(Backend b, JsonObject ad) {
        if (ad.has("advUrl")) return ad.get("advUrl").getAsString();
        String url = b.storeFile("ad" + ad.get("id").getAsInt() + ".png",
                Backend.png(new Color(Integer.parseInt(ad.get("image").getAsString(), 16)), 320, 180));
        ad.addProperty("advUrl", url);
        return url;
    }
}
