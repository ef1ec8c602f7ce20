/*
 * Holds a user id and access token, filled either through setters or from a JSON object.
 */
package com.elneria.ppt.gardener.bean;

import org.json.JSONObject;

public class ElectricTokenDto {

    private String lnyUserId;
    private String accessToken;

    public ElectricTokenDto() {
    }

    public ElectricTokenDto(JSONObject jsonObject) {
        // A missing key yields optString's default value instead of throwing as getString would,
        // so a partial JSON object still builds.
        this.setLnyUserId(jsonObject.optString("lnyUserId"));
        this.setAccessToken(jsonObject.optString("accessToken"));
    }
            public String getLnyUserId() {
        return lnyUserId;
    }

    public void setLnyUserId(String lnyUserId) {
        this.lnyUserId = lnyUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
