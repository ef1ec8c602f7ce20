/*
 * Serializable bean describing one device warning: the device with its project and maker, the
 * warning type, text and time, plus service, icon and detail-URL strings. The JSONObject
 * constructor fills all twenty-three fields through the setters, while the no-arg constructor
 * leaves them all null. It repeats many of ElectricDeviceDto's device fields but shares no code
 * with it.
 */
package com.app.libs.bean;

import org.json.JSONObject;

public class ElectricWarnDeviceDto extends BaseModle {

	private String devIdpk;
	private Long projId;
	private String projName;
	private String installLocation;
	private String devSignature;
	private String devSysId;
	private Integer firmId;
	private String devSysName;
	/**
	 * road is read with optInt, so a missing road and a real 0 look the same.
	 */
	private Integer road;
	private Long devId;
	private String devTy;
	private String firmName;
	private String warnNode1;
	/**
	 * warnTy and warnTyDesc are stored independently, and nothing ties the numeric type to its
	 * description text.
	 */
	private Integer warnTy;
	private String warnTyDesc;
	private String warn;
	/**
	 * The warning time is kept as the received string and is never parsed here.
	 */
	private String warnTime;
	private String projLocation;
	private String devNode1Desc;
	private String servicetype;
	/**
	 * A plain String despite sharing its name with java.util.UUID; nothing parses it or checks its
	 * format.
	 */
	private String UUID;
	private String icontype;
	private String deviceDetailUrl;

	public ElectricWarnDeviceDto() {
		super();
	}

	/**
	 * Every read uses an opt method, so missing keys give empty strings or 0 rather than
	 * exceptions, and boxed fields such as projId, devId, firmId, road and warnTy end up non-null.
	 * Keys are case-sensitive, so the payload must use exactly these spellings, including UUID,
	 * servicetype and icontype. A null json throws NullPointerException at once.
	 */
	public ElectricWarnDeviceDto(JSONObject json) {
		super();
		setDevIdpk(json.optString("devIdpk"));
		setProjId(json.optLong("projId"));
		setProjName(json.optString("projName"));
		setInstallLocation(json.optString("installLocation"));
		setDevSignature(json.optString("devSignature"));
		setDevSysId(json.optString("devSysId"));
		setFirmId(json.optInt("firmId"));
		setDevSysName(json.optString("devSysName"));
		setRoad(json.optInt("road"));
		// devId is separate from the text field devIdpk, and each is filled from its own key.
		setDevId(json.optLong("devId"));
		setDevTy(json.optString("devTy"));
		setFirmName(json.optString("firmName"));
		setWarnNode1(json.optString("warnNode1"));
		setWarnTy(json.optInt("warnTy"));
		setWarnTyDesc(json.optString("warnTyDesc"));
		setWarn(json.optString("warn"));
		setWarnTime(json.optString("warnTime"));
		setProjLocation(json.optString("projLocation"));
		setDevNode1Desc(json.optString("devNode1Desc"));
		setServicetype(json.optString("servicetype"));
		setUUID(json.optString("UUID"));
		setIcontype(json.optString("icontype"));
		setDeviceDetailUrl(json.optString("deviceDetailUrl"));
	}

	public String getDevIdpk() {
		return devIdpk;
	}

	public void setDevIdpk(String devIdpk) {
		this.devIdpk = devIdpk;
	}

	public Long getProjId() {
		return projId;
	}

	public void setProjId(Long projId) {
		this.projId = projId;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getDevSignature() {
		return devSignature;
	}

	public void setDevSignature(String devSignature) {
		this.devSignature = devSignature;
	}

	public String getDevSysId() {
		return devSysId;
	}

	public void setDevSysId(String devSysId) {
		this.devSysId = devSysId;
	}

	public String getDevSysName() {
		return devSysName;
	}

	public void setDevSysName(String devSysName) {
		this.devSysName = devSysName;
	}

	public Integer getRoad() {
		return road;
	}

	public void setRoad(Integer road) {
		this.road = road;
	}

	public Long getDevId() {
		return devId;
	}

	public void setDevId(Long devId) {
		this.devId = devId;
	}

	public String getDevTy() {
		return devTy;
	}

	public void setDevTy(String devTy) {
		this.devTy = devTy;
	}

	public Integer getFirmId() {
		return firmId;
	}

	public void setFirmId(Integer firmId) {
		this.firmId = firmId;
	}

	public String getFirmName() {
		return firmName;
	}

	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}

	public String getWarnNode1() {
		return warnNode1;
	}

	public void setWarnNode1(String warnNode1) {
		this.warnNode1 = warnNode1;
	}

	public Integer getWarnTy() {
		return warnTy;
	}

	public void setWarnTy(Integer warnTy) {
		this.warnTy = warnTy;
	}

	public String getWarnTyDesc() {
		return warnTyDesc;
	}

	public void setWarnTyDesc(String warnTyDesc) {
		this.warnTyDesc = warnTyDesc;
	}

	public String getWarn() {
		return warn;
	}

	public void setWarn(String warn) {
		this.warn = warn;
	}

	public String getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public String getProjLocation() {
		return projLocation;
	}

	public void setProjLocation(String projLocation) {
		this.projLocation = projLocation;
	}

	public String getDevNode1Desc() {
		return devNode1Desc;
	}

	public void setDevNode1Desc(String devNode1Desc) {
		this.devNode1Desc = devNode1Desc;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uuid) {
		this.UUID = uuid;
	}

	public String getIcontype() {
		return icontype;
	}

	public void setIcontype(String icontype) {
		this.icontype = icontype;
	}

	public String getDeviceDetailUrl() {
		return deviceDetailUrl;
	}

	/**
	 * Stored as given, with no check on the URL's format.
	 */
	public void setDeviceDetailUrl(String deviceDetailUrl) {
		this.deviceDetailUrl = deviceDetailUrl;
	}
}
