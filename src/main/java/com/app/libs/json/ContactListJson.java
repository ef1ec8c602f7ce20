/*
 * Builds ContactGroup objects from a body shaped as {"serviceResponse":{"groups":[...]}} inside
 * the constructor, so each body needs its own instance. getFriendGroups then returns the stored
 * list. JSON errors do not escape the constructor: they are printed, and the groups read before
 * the error are kept.
 */
package com.app.libs.json;

import android.content.Context;

import com.app.libs.bean.ContactGroup;
import com.app.libs.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListJson extends JsonPacket {
  /**
   * Initialised here so that getFriendGroups returns an empty list, not null, when the body is
   * empty or lacks "groups".
   */
  private ArrayList<ContactGroup> friendGroups = new ArrayList<ContactGroup>();

  public ContactListJson(Context mContext, String body) {
	super(mContext);
	toRead2List(body);
  }
  private void toRead2List(final String body) {
	if (StringUtils.isEmpty(body)) {
	  return ;
	}
	JSONObject jsonObject;
	try {
	  jsonObject = new JSONObject(body);
	  JSONObject serviceResponse = jsonObject.optJSONObject("serviceResponse");
	  if (null != serviceResponse) {
		JSONArray jsonArray = serviceResponse.optJSONArray("groups");
		if (null != jsonArray) {
		  int len = jsonArray.length();
		  for (int i = 0; i < len; i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			ContactGroup group = new ContactGroup(obj);
			this.friendGroups.add(group);
		  }
		}
	  }
	} catch (JSONException e) {
	  e.printStackTrace();
	}
  }


	public ArrayList<ContactGroup> getFriendGroups() {
		return friendGroups;
	}

}
