/*
 * Converts a body whose "serviceResponse" is a JSON array into PublishModle objects, one per
 * element, in array order. instance() gives out one shared parser. Each readJson2PublishModle call
 * overwrites the public publishModles field, so the field holds only the latest result.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.PublishModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishListJson extends JsonPacket {
    public List<PublishModle> publishModles;
    public static PublishListJson publishListJson;

    /**
     * Builds the shared parser on first call; later Context arguments are not used.
     */
    public static PublishListJson instance(Context context) {
        if (publishListJson == null) {
            publishListJson = new PublishListJson(context);
        }
        return publishListJson;
    }

    public PublishListJson(Context mContext) {
        super(mContext);
    }

    /**
     * publishModles is reset before the emptiness check, so an empty body returns null with the
     * field empty. A missing or non-array "serviceResponse" returns an empty list, and a
     * JSONException keeps the entries parsed up to that point.
     */
    public List<PublishModle> readJson2PublishModle(final String body) {
        publishModles = new ArrayList<PublishModle>();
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
                    PublishModle modle=new PublishModle(obj);
                    publishModles.add(modle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return publishModles;
    }
}
