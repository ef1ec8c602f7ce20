/*
 * Holds the logged-in user's profile as plain fields, filled either through the setters or in one
 * pass from the login reply's user JSON object. It answers whether the user counts as a manager
 * from userType alone.
 */
package com.app.libs.bean;

import org.json.JSONObject;

/**
 * 登录用户；userType 小于 30 为管理员，30-39 为园长，40 及以上为老师。
 */
public class UserModle extends BaseModle {
    private long userId;
    private String userName;
    private String nickName;
    private String phoneNumber;
    private String headPortraitUrl;
    /**
     * Role code compared by isManager; the constructor reads it with optInt, so a missing key
     * leaves 0.
     */
    private int userType;
    private String rcToken;
    private String balance;
    private int pointVisible;

    public UserModle() {
    }

    /**
     * 登录应答里的 user 对象，可能为 null
     */
    public UserModle(JSONObject jsonObject) {
        // Null input returns before any field is set, leaving userId and the two ints at 0 and
        // every String at null. Otherwise each field is read with the opt getters, so a missing
        // key gives 0 for numbers and an empty string for text instead of throwing.
        if (jsonObject == null) {
            return;
        }
        setUserId(jsonObject.optLong("userId"));
        setUserName(jsonObject.optString("userName"));
        setNickName(jsonObject.optString("nickName"));
        setPhoneNumber(jsonObject.optString("phoneNumber"));
        setHeadPortraitUrl(jsonObject.optString("headPortraitUrl"));
        setUserType(jsonObject.optInt("userType"));
        setRcToken(jsonObject.optString("rcToken"));
        setBalance(jsonObject.optString("balance"));
        setPointVisible(jsonObject.optInt("pointVisible"));
    }

    /**
     * A strict check of userType < 30 decides it: 29 and any negative value give true, and 30
     * gives false. An object built from null JSON has userType 0 and so gives true.
     */
    public boolean isManager() {
        return userType < 30;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRcToken() {
        return rcToken;
    }

    public void setRcToken(String rcToken) {
        this.rcToken = rcToken;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getPointVisible() {
        return pointVisible;
    }

    public void setPointVisible(int pointVisible) {
        this.pointVisible = pointVisible;
    }
}
