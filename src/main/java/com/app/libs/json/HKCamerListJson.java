/*
 * Maps a body whose "serviceResponse" is a JSON array onto HKCameraModle objects, one per element,
 * in array order. One parser is shared via instance(). Each parse replaces the public cameraModles
 * field with the new result.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HKCamerListJson extends JsonPacket {

	public List<HKCameraModle> cameraModles;
	public static HKCamerListJson hkCamerListJson;

	/**
	 * Creates the shared parser lazily; only the first caller's Context is used.
	 */
	public static HKCamerListJson instance(Context context) {
		if (hkCamerListJson == null) {
			hkCamerListJson = new HKCamerListJson(context);
		}
		return hkCamerListJson;
	}

	public HKCamerListJson(Context mContext) {
		super(mContext);
	}

	/**
	 * Returns null for an empty body, with cameraModles already reset to empty. Returns an empty
	 * list when "serviceResponse" is missing or not an array. A JSONException keeps the cameras
	 * added before it.
	 */
	public List<HKCameraModle> readJson2HKCamerModle(final String body) {
		cameraModles = new ArrayList<HKCameraModle>();
		if (StringUtils.isEmpty(body)) {
			return null;
		}
		JSONArray jsonArray;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			jsonArray = jsonObject.optJSONArray("serviceResponse");
			if (null != jsonArray) {
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					HKCameraModle Modle = new HKCameraModle(obj);
					cameraModles.add(Modle);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cameraModles;
	}

}
