/*
 * Parses bodies whose "serviceResponse" field is a JSON array, either into InfoModle objects or
 * into plain title strings. instance() returns one shared parser. readJson2NewsModle stores its
 * result in the public newsModles field, replacing it on each call. readJson2String builds a
 * separate list that is not kept. The two methods read the same array shape independently and need
 * no call order.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.InfoModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoListJson extends JsonPacket {
    public List<InfoModle> newsModles;
    public static InfoListJson  newsListJson;
    /**
     * Lazily creates the shared parser; the Context given on the first call is the one retained.
     */
    public static InfoListJson instance(Context context) {
        if (newsListJson == null) {
            newsListJson = new InfoListJson(context);
        }
        return newsListJson;
    }

    public InfoListJson(Context mContext) {
        super(mContext);
    }
    /**
     * newsModles is reassigned before the emptiness check, so an empty body returns null while the
     * field holds an empty list. Each array element becomes one InfoModle in order. A
     * JSONException, for example from an element that is not an object, stops the loop and returns
     * the entries built so far.
     */
    public List<InfoModle> readJson2NewsModle(final String body) {
        newsModles = new ArrayList<InfoModle>();
        if (StringUtils.isEmpty(body)) {
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
            JSONArray jsonArray = jsonObject.optJSONArray("serviceResponse");
            if (null != jsonArray) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    newsModles.add(new InfoModle(obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsModles;
    }

    /**
     * Example: {"serviceResponse":[{"title":"x"},{"id":1}]} yields ["x", ""], since optString
     * returns "" when "title" is absent. An empty body yields null; a body with no
     * "serviceResponse" array yields an empty list.
     */
    public List<String> readJson2String(final String body) {
        List<String> newsList = new ArrayList<String>();
        if (StringUtils.isEmpty(body)) {
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
            JSONArray jsonArray = jsonObject.optJSONArray("serviceResponse");
            if (null != jsonArray) {

                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    newsList.add(obj.optString("title"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsList;
    }
}
