/*
 * Serializable bean for a class's attendance period, filled only through setters. It implements
 * Serializable directly rather than extending BaseModle, and it declares no serialVersionUID.
 * Unlike the int-typed AttendancePeriodDtoList, most of its fields are Strings.
 */
package com.app.libs.bean;

import java.io.Serializable;

public class ClassAttendModle implements Serializable{
	
	private String className;
	private int shouldCome;
	/**
	 * id is a String here while classId is an int, so the two compare differently: id with equals
	 * and classId with ==.
	 */
	private String id;
	private int classId;
	private int haveArrived;
	/**
	 * Time bounds are kept as text, so any arithmetic first needs Integer.parseInt, which throws
	 * NumberFormatException for null or non-numeric values.
	 */
	private String endSecondOfDay;
	private String startSecondOfDay;
	private String startMinutes;
	private String endMinutes;
	private String name;
	private String startHour;
	/**
	 * isOperate is also a String, and nothing checks what text it holds.
	 */
	private String isOperate;
	private String endHour;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassName() {
		return className;
	}
	public void setStartSecondOfDay(String startSecondOfDay) {
		this.startSecondOfDay = startSecondOfDay;
	}
	public String getStartSecondOfDay() {
		return startSecondOfDay;
	}
	public void setEndSecondOfDay(String endSecondOfDay) {
		this.endSecondOfDay = endSecondOfDay;
	}
	public String getEndSecondOfDay() {
		return endSecondOfDay;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public int getClassId() {
		return classId;
	}
	public void setStartHour(String startHour) {
		this.startHour = startHour;
	}
	public String getStartHour() {
		return startHour;
	}
	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}
	public String getEndHour() {
		return endHour;
	}
	public void setShouldCome(int shouldCome) {
		this.shouldCome = shouldCome;
	}
	public int getShouldCome() {
		return shouldCome;
	}
	public void setHaveArrived(int haveArrived) {
		this.haveArrived = haveArrived;
	}
	public int getHaveArrived() {
		return haveArrived;
	}
	public void setIsOperate(String isOperate) {
		this.isOperate = isOperate;
	}
	public String getIsOperate() {
		return isOperate;
	}
	public void setStartMinutes(String startMinutes) {
		this.startMinutes = startMinutes;
	}
	public String getStartMinutes() {
		return startMinutes;
	}
	public void setEndMinutes(String endMinutes) {
		this.endMinutes = endMinutes;
	}
	public String getEndMinutes() {
		return endMinutes;
	}

}
