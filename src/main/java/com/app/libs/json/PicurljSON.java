/*
 * Holds a response's status code, a serviceResponse list of strings and an error message through
 * plain accessors. The status starts at 0, and the list and message stay null until set.
 */
package com.app.libs.json;

import java.util.List;

public class PicurljSON {

	private int status;
	private java.util.List<String> serviceResponse;
	private String error;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setServiceResponse(List<String> serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public List<String> getServiceResponse() {
		return this.serviceResponse;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return this.error;
	}

}
