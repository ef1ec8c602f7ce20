/*
 * Builds one contact from a JSON object, and when it has a members array, turns each entry into
 * another ContactModle recursively. The getters and setters are plain, and toString gives the
 * nickName alone, which is what a printed list of contacts shows.
 */
package com.app.libs.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One chat contact: a person (ryUserId = their chat id) or, in a group of groupType 1, a group chat
 * (ryUserId = the group's chat id, members = the people in it; null for a person).
 */
public class ContactModle extends BaseModle {
    private long userId;
    private String ryUserId;
    private String nickName;
    private String pictureUrl;
    /**
     * This is null when the JSON had no members array and an empty list when the array was present
     * but empty, so check for null before iterating.
     */
    private ArrayList<ContactModle> members;

    public ContactModle(JSONObject json) {
        setUserId(json.optLong("userId"));
        setRyUserId(json.optString("ryUserId"));
        setNickName(json.optString("nickName"));
        setPictureUrl(json.optString("pictureUrl"));
        JSONArray array = json.optJSONArray("members");
        if (array != null) {
            // The list is created only here, so whether the key is present, not how many entries
            // it has, decides between null and empty.
            members = new ArrayList<ContactModle>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    // The recursion has no depth limit, so the depth of nesting follows the reply.
                    members.add(new ContactModle(obj));
                }
            }
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRyUserId() {
        return ryUserId;
    }

    public void setRyUserId(String ryUserId) {
        this.ryUserId = ryUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public ArrayList<ContactModle> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        // The result may be an empty string, because optString yields one when nickName is
        // missing.
        return nickName;
    }
}
