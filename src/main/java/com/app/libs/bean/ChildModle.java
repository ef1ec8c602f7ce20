/*
 * Serializable bean for one child record: a student's identity, gender, category, expiry, VIP
 * period and price, plus a selection flag. It is built either empty or from a JSONObject.
 */
package com.app.libs.bean;

import org.json.JSONObject;

public class ChildModle extends BaseModle {
	private int gender;
	private long studentId;
	private String studentName;
	private Long endVipTime;
	private Long startVipTime;
	private Integer vipPrice;
	private long expireDate;
	private int category;
	/**
	 * Never read from JSON, so it starts false in both constructors and changes only through
	 * setSelect.
	 */
	private boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public ChildModle() {
	}

	/**
	 * Reads only five keys, so endVipTime, startVipTime and vipPrice stay null. Missing numeric
	 * keys become 0 and a missing studentName becomes an empty string, so absent data cannot be
	 * told apart from zero. A null json throws NullPointerException on the first call.
	 */
	public ChildModle(JSONObject json) {
		setCategory(json.optInt("category"));
		setGender(json.optInt("gender"));
		setStudentId(json.optLong("studentId"));
		setExpireDate(json.optLong("expireDate"));
		setStudentName(json.optString("studentName"));
	}

	public Long getEndVipTime() {
		return endVipTime;
	}

	public void setEndVipTime(Long endVipTime) {
		this.endVipTime = endVipTime;
	}

	public Long getStartVipTime() {
		return startVipTime;
	}

	public void setStartVipTime(Long startVipTime) {
		this.startVipTime = startVipTime;
	}

	public Integer getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(Integer vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

}
