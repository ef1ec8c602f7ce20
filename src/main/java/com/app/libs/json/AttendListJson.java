/*
 * Reads response bodies whose "serviceResponse" field is a JSON array. instance() shares one
 * parser. readJson2AttendModle resets and returns the public attendModles field. readJson2String
 * builds a new, unstored list of each element's "title" on every call.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.ClassAttendModle;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendListJson extends JsonPacket {
	public List<ClassAttendModle> attendModles;
	public static AttendListJson attendListJson;

	/**
	 * Lazily creates the shared parser; only the Context from the first call is kept.
	 */
	public static AttendListJson instance(Context context) {
		if (attendListJson == null) {
			attendListJson = new AttendListJson(context);
		}
		return attendListJson;
	}

	public AttendListJson(Context mContext) {
		super(mContext);
	}

	/**
	 * attendModles is replaced before the emptiness check, so an empty body yields null while the
	 * field becomes an empty list. A body without a "serviceResponse" array returns that empty
	 * field list.
	 */
	public List<ClassAttendModle> readJson2AttendModle(final String body) {
		attendModles = new ArrayList<ClassAttendModle>();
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
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attendModles;
	}

	/**
	 * For example, {"serviceResponse":[{"title":"a"},{}]} gives ["a", ""], because optString
	 * returns "" for a missing key. An empty body gives null. A parse failure part-way returns the
	 * titles read so far.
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
