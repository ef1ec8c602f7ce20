/*
 * Parses a body whose "serviceResponse" is a JSON array into VideoModle objects, one per element,
 * keeping array order. instance() shares one parser. Every call replaces the public videoModles
 * field, so the field mirrors only the latest body.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.VideoModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListJson extends JsonPacket {
    public List<VideoModle> videoModles;
    public static VideoListJson videoListJson;

    /**
     * Creates the shared parser the first time; later Context values are ignored.
     */
    public static VideoListJson instance(Context context) {
        if (videoListJson == null) {
            videoListJson = new VideoListJson(context);
        }
        return videoListJson;
    }

    public VideoListJson(Context mContext) {
        super(mContext);
    }
    /**
     * Resets videoModles before checking the body, so an empty body returns null and leaves the
     * field empty. A missing or non-array "serviceResponse" returns an empty list. A JSONException
     * ends the loop and keeps what was already added.
     */
    public List<VideoModle> readJson2VideoModle(final String body) {
        videoModles= new ArrayList<VideoModle>();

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
                    videoModles.add(new VideoModle(obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoModles;
    }

}
