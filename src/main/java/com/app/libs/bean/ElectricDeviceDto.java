/*
 * Serializable bean describing one device: its identity, maker, project, type, install location,
 * timestamps, group and a detail URL. It is built either empty, which leaves every field null, or
 * from a JSONObject, whose constructor fills all nineteen fields through the setters. The getters
 * and setters only store and return values.
 */
package com.app.libs.bean;

import org.json.JSONObject;

public class ElectricDeviceDto extends BaseModle{

	private String devIdpk;// 设备IDPK
	private String devSysId;
	private Integer firmId;// 厂家id
	private Long projId;// 项目id
	private String devSignature;// 设备签名(SN)
	private String devTy;// 设备协议
	private String devRemark;// 设备描述
	private String installLocation;// 安装地址
	private String projName;// 项目名称
	private Long devTyId;// 设备类型
	/**
	 * Login and production times stay as the received text, and nothing here parses them or checks
	 * their format.
	 */
	private String devLoginTime;// 最后登录时间
	private String devProductTime;// 生产时间
	private String devSysName;// 设备部件名称
	private String devTyName;// 设备类型
	private String firmName;// 厂家名称
    private String groupName;
	private Long groupId;      //设备组Id
	/**
	 * The upper-case field name does not affect JSON reading, which uses the literal key
	 * Semaphore, and that key match is case-sensitive.
	 */
	private String Semaphore;
	/**
	 * Stored as given, with no check on the URL's format.
	 */
	private String deviceDetailUrl;//设备详情链接
	public ElectricDeviceDto() {
		super();
	}

	/**
	 * Each key is read with an opt call, so a missing key never throws: strings fall back to empty
	 * text and numbers to 0. As a result the boxed firmId, projId, devTyId and groupId are never
	 * null after this constructor, unlike after the no-arg one, and a real 0 cannot be told apart
	 * from an absent value. Passing a null json throws NullPointerException at the first read.
	 */
	public ElectricDeviceDto(JSONObject json) {
		super();
		setDevIdpk(json.optString("devIdpk"));
		setDevSysId(json.optString("devSysId"));
		// optInt returns an int, which is autoboxed into the Integer field, so a missing or
		// non-numeric firmId stores 0.
		setFirmId(json.optInt("firmId"));
		setProjId(json.optLong("projId"));
		setDevSignature(json.optString("devSignature"));
		setDevTy(json.optString("devTy"));
		setDevRemark(json.optString("devRemark"));
		setInstallLocation(json.optString("installLocation"));
		setProjName(json.optString("projName"));
		setDevTyId(json.optLong("devTyId"));
		setDevLoginTime(json.optString("devLoginTime"));
		setDevProductTime(json.optString("devProductTime"));
		setDevSysName(json.optString("devSysName"));
		setDevTyName(json.optString("devTyName"));
		setFirmName(json.optString("firmName"));
		setGroupName(json.optString("groupName"));
		setGroupId(json.optLong("groupId"));
		setSemaphore(json.optString("Semaphore"));
		setDeviceDetailUrl(json.optString("deviceDetailUrl"));
	}

	public String getDevIdpk() {
		return devIdpk;
	}

	public void setDevIdpk(String devIdpk) {
		this.devIdpk = devIdpk;
	}

	public String getDevSysId() {
		return devSysId;
	}

	public void setDevSysId(String devSysId) {
		this.devSysId = devSysId;
	}

	public Integer getFirmId() {
		return firmId;
	}

	public void setFirmId(Integer firmId) {
		this.firmId = firmId;
	}

	public Long getProjId() {
		return projId;
	}

	public void setProjId(Long projId) {
		this.projId = projId;
	}

	public String getDevSignature() {
		return devSignature;
	}

	public void setDevSignature(String devSignature) {
		this.devSignature = devSignature;
	}

	public String getDevTy() {
		return devTy;
	}

	public void setDevTy(String devTy) {
		this.devTy = devTy;
	}

	public String getDevRemark() {
		return devRemark;
	}

	public void setDevRemark(String devRemark) {
		this.devRemark = devRemark;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getProjName() {
		return projName;
	}

	public void setProjName(String projName) {
		this.projName = projName;
	}

	public Long getDevTyId() {
		return devTyId;
	}

	public void setDevTyId(Long devTyId) {
		this.devTyId = devTyId;
	}

	public String getDevLoginTime() {
		return devLoginTime;
	}

	public void setDevLoginTime(String devLoginTime) {
		this.devLoginTime = devLoginTime;
	}

	public String getDevProductTime() {
		return devProductTime;
	}

	public void setDevProductTime(String devProductTime) {
		this.devProductTime = devProductTime;
	}

	public String getDevSysName() {
		return devSysName;
	}

	public void setDevSysName(String devSysName) {
		this.devSysName = devSysName;
	}

	public String getDevTyName() {
		return devTyName;
	}

	public void setDevTyName(String devTyName) {
		this.devTyName = devTyName;
	}

	public String getFirmName() {
		return firmName;
	}

	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getSemaphore() {
		return Semaphore;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment reaches the field
	 * without needing this.
	 */
	public void setSemaphore(String semaphore) {
		Semaphore = semaphore;
	}

	public String getDeviceDetailUrl() {
		return deviceDetailUrl;
	}

	public void setDeviceDetailUrl(String deviceDetailUrl) {
		this.deviceDetailUrl = deviceDetailUrl;
	}
}
