/*
 * Holds a student lookup result: a status code, a StudentModle under serviceResponse, an error
 * message and a schoolId, each through plain accessors. The numeric fields start at 0 and the
 * references at null until their setters run.
 */
package com.app.libs.json;

import com.app.libs.bean.StudentModle;

public class StudentResultJson {

	private int status;
	private StudentModle serviceResponse;
	private String error;
	private long schoolId;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setServiceResponse(StudentModle serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public StudentModle getServiceResponse() {
		return this.serviceResponse;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return this.error;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

}
