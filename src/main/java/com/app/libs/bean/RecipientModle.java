/*
 * Holds one recipient organisation with a display name, an id, a target type and a selection flag,
 * and builds a combined key from type and id.
 */
package com.app.libs.bean;

import org.json.JSONObject;

public class RecipientModle  extends BaseModle {
    private int targetOrgType;
    private String orgDisplayName;
    private long orgId;
    private boolean isSelect;
    /**
     * Joins type and id with a colon, e.g. type 2 and id 15 give "2:15"; two recipients share a
     * key only when both parts match.
     */
    public String getNetId(){
        return new StringBuffer().append(targetOrgType).append(":").append(orgId).toString();
    }
    public RecipientModle(){
    }
    /**
     * Only name and id are read from JSON, so targetOrgType stays 0 and isSelect false until set;
     * getNetId then yields "0:" followed by the id.
     */
    public RecipientModle(JSONObject json){
        setOrgDisplayName(json.optString("orgDisplayName"));
        setOrgId(json.optLong("orgId"));
    }
    public int getTargetOrgType() {
        return targetOrgType;
    }

    public void setTargetOrgType(int targetOrgType) {
        this.targetOrgType = targetOrgType;
    }

    public String getOrgDisplayName() {
        return orgDisplayName;
    }

    public void setOrgDisplayName(String orgDisplayName) {
        this.orgDisplayName = orgDisplayName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
