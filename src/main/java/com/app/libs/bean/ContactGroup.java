/*
 * Builds a contact group from one JSON object. The name and type are copied, and each object in
 * the members array becomes a ContactModle, which may hold members of its own.
 */
package com.app.libs.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One group of the chat contacts (serviceResponse.groups[]): groupType 1 holds group chats, any other type
 * holds people for private chats.
 */
public class ContactGroup extends BaseModle {
    private String groupName;
    private int groupType;
    /**
     * The list starts empty and is never null, so callers can iterate it even when the reply had
     * no members array.
     */
    private ArrayList<ContactModle> members = new ArrayList<ContactModle>();

    public ContactGroup(JSONObject json) {
        setGroupName(json.optString("groupName"));
        setGroupType(json.optInt("groupType"));
        JSONArray array = json.optJSONArray("members");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for an entry that is not an object; such entries are
                // skipped, so members can be shorter than the array.
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    members.add(new ContactModle(obj));
                }
            }
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public ArrayList<ContactModle> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        // Joins the name with the list's own toString, which prints each member's nickName; for
        // example, "Class 1[Ann, Bob]".
        return groupName + members;
    }
}
