/*
 * Holds a list of AttendancePeriodDtoList in one serviceResponse property; the setter keeps the
 * caller's list reference, so later changes to that list show through the getter.
 */
package com.app.libs.json;

import com.app.libs.bean.AttendancePeriodDtoList;

import java.util.List;

/**
 * 校长查看某一时段各班级的出勤 (fastjson)
 */
public class ClassAttendListJSON {

	private List<AttendancePeriodDtoList> serviceResponse;

	public void setServiceResponse(List<AttendancePeriodDtoList> serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public List<AttendancePeriodDtoList> getServiceResponse() {
		return this.serviceResponse;
	}

}
