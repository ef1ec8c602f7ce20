/*
 * Reads the "serviceResponse" object of a login response body into a LoginUserModle. instance()
 * shares one parser, which holds no parse state between calls.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoJson extends JsonPacket {

	public static LoginInfoJson loginInfoJson;

	public static LoginInfoJson instance(Context context) {
		if (loginInfoJson == null) {
			loginInfoJson = new LoginInfoJson(context);
		}
		return loginInfoJson;
	}

	public LoginInfoJson(Context mContext) {
		super(mContext);
	}

	/**
	 * Returns null for an empty body, and also for a malformed body, because userModle stays null
	 * when the JSONException is caught. If "serviceResponse" is missing or not an object,
	 * optJSONObject yields null, and that null is what the LoginUserModle constructor receives.
	 */
	public LoginUserModle getLoginUserModle(final String body) {
		if (StringUtils.isEmpty(body)) {
			return null;
		}
		LoginUserModle userModle = null;

		JSONObject jsonObject;
		try {

			jsonObject = new JSONObject(body);

			JSONObject obj = jsonObject.optJSONObject("serviceResponse");
			userModle = new LoginUserModle(obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userModle;
	}
}
