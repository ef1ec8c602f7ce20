/*
 * Holds one ClassAttendJSON value in a serviceResponse property, stored and returned as given by
 * its accessor pair.
 */
package com.app.libs.json;

/**
 * 某一时段某班级的已到、未到学生 (fastjson)
 */
public class ClassAttendResultJSON {

	private ClassAttendJSON serviceResponse;

	public void setServiceResponse(ClassAttendJSON serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public ClassAttendJSON getServiceResponse() {
		return this.serviceResponse;
	}

}
