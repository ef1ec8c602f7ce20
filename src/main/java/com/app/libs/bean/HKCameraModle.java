/*
 * Holds one camera's connection details, login credentials, time window and permission flags. The
 * one-argument constructor fills them once from a server JSON object; the no-argument constructor
 * leaves them for setters. Every JSON read uses the opt methods, so missing keys become 0, an
 * empty string or false rather than null. Two getters derive a value instead of returning the
 * field: getTitle falls back to the camera name, and getAlertMessage supplies a default text. The
 * expand flag and the school id are never read from JSON, so only callers set them.
 */
package com.app.libs.bean;

import android.text.TextUtils;
import android.util.Log;

import com.app.libs.comm.ApiConfig;
import com.app.libs.utils.StringUtils;
import com.hikvision.vmsnetsdk.CameraInfo;

import org.json.JSONObject;

/**
 * Camera entry parsed from a JSON object; getCameraInfo wraps only its id into a CameraInfo for
 * the Hikvision SDK.
 */
public class HKCameraModle extends BaseModle {

    private String szIP;
    private int nPort;
    private String szDeviceId;
    private String szManufactroy;
    private int nChannelNum;
    private String userName;
    private String password;
    private String endTime;
    private String startTime;
    private int nChlNum;
    /**
     * Never read by the JSON constructor; it is filled only through setSchoolId.
     */
    private int schoolId;
    private String schoolTitle;
    private String cameraName;
    private String title;
    private int streamType;

    /**
     * Read from the "cameraId" key and kept apart from the id field, which is the value
     * getCameraInfo passes on.
     */
    private String cameraId;
    /**
     * View state only; the JSON constructor leaves it false.
     */
    private boolean isExpand;
    private boolean replayAble;
    private boolean able;
    /**
     * Left empty when the server sends no message; getAlertMessage replaces an empty value with a
     * default on first read.
     */
    private String alertMessage;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int steamType) {
        this.streamType = steamType;
    }

    /**
     * Fills in the default text lazily and stores it in the field, so later calls return that same
     * string until setAlertMessage replaces it. Emptiness is judged by StringUtils.isEmpty.
     */
    public String getAlertMessage() {
        if (StringUtils.isEmpty(alertMessage)) {
            alertMessage = "没有权限,请联系当地的客服人员！";
        }
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    /**
     * Copies each key into its field through the matching setter. No setter reads another field,
     * so the order of these calls does not matter. An absent key leaves 0, "" or false, so string
     * getters return empty text rather than null for missing data.
     */
    public HKCameraModle(JSONObject jsonObject) {
        setnChannelNum(jsonObject.optInt("nChannelNum"));
        setnChlNum(jsonObject.optInt("nChlNum"));
        setPassword(jsonObject.optString("password"));
        setUserName(jsonObject.optString("userName"));
        setSzManufactroy(jsonObject.optString("szManufactroy"));
        setSzDeviceId(jsonObject.optString("szDeviceId"));
        setnPort(jsonObject.optInt("nPort"));
        setSzIP(jsonObject.optString("szIP"));
        setStartTime(jsonObject.optString("startTime"));
        setEndTime(jsonObject.optString("endTime"));
        setTitle(jsonObject.optString("title"));
        setCollectedFlag(jsonObject.optInt("collectedFlag"));
        setIsOnline(jsonObject.optInt("isOnline"));
        setType(jsonObject.optInt("type"));
        setId(jsonObject.optString("id"));
        setSchoolTitle(jsonObject.optString("schoolTitle"));
        setCameraName(jsonObject.optString("cameraName"));
        setReplayAble(jsonObject.optBoolean("replayAble"));
        setAble(jsonObject.optBoolean("able"));
        setAlertMessage(jsonObject.optString("alertMessage"));
        setStreamType(jsonObject.optInt("streamType"));
        String cameraId = jsonObject.optString("cameraId");
        Log.e("weixx", "cameraId=======" + cameraId);
        setCameraId(cameraId);
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    /**
     * Reads the "id" JSON value, not cameraId. A new object is returned on every call, so changing
     * it does not affect this model.
     */
    public CameraInfo getCameraInfo() {
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setId(this.getId());
        return cameraInfo;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public boolean isReplayAble() {
        return replayAble;
    }

    public void setReplayAble(boolean replayAble) {
        this.replayAble = replayAble;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }


    /**
     * Set from the "collectedFlag", "isOnline", "type" and "id" keys by the JSON constructor,
     * though declared after it.
     */
    private int collectedFlag;
    private int isOnline;
    private int type;
    private String id;

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getCollectedFlag() {
        return collectedFlag;
    }

    public void setCollectedFlag(int collectedFlag) {
        this.collectedFlag = collectedFlag;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchoolTitle() {
        return schoolTitle;
    }

    public void setSchoolTitle(String schoolTitle) {
        this.schoolTitle = schoolTitle;
    }

    /**
     * Treats both an empty title and the literal text "null" as missing; optString yields that
     * text for a JSON null. In that case it returns cameraName instead, e.g. title "null" with
     * cameraName "Gate 1" returns "Gate 1". cameraName may itself be empty, so the result can
     * still be empty.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title) || "null".equals(title)) {
            ApiConfig.log("weixx", "获取cameraName：" + cameraName);
            return cameraName;
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves every field at its Java default (null, 0 or false) for setter-based filling.
     */
    public HKCameraModle() {
    }

    public String getSzIP() {
        return szIP;
    }

    public void setSzIP(String szIP) {
        this.szIP = szIP;
    }

    public int getnPort() {
        return nPort;
    }

    public void setnPort(int nPort) {
        this.nPort = nPort;
    }

    public String getSzDeviceId() {
        return szDeviceId;
    }

    public void setSzDeviceId(String szDeviceId) {
        this.szDeviceId = szDeviceId;
    }

    public String getSzManufactroy() {
        return szManufactroy;
    }

    public void setSzManufactroy(String szManufactroy) {
        this.szManufactroy = szManufactroy;
    }

    public int getnChannelNum() {
        return nChannelNum;
    }

    public void setnChannelNum(int nChannelNum) {
        this.nChannelNum = nChannelNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getnChlNum() {
        return nChlNum;
    }

    public void setnChlNum(int nChlNum) {
        this.nChlNum = nChlNum;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
