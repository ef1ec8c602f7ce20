/*
 * Holds one ServiceResponse in a serviceResponse property that its setter stores and its getter
 * returns unchanged.
 */
package com.app.libs.json;

import com.app.libs.bean.ServiceResponse;

/**
 * 考勤首页的返回：一天的考勤汇总 (fastjson)
 */
public class AttenJson {

	private ServiceResponse serviceResponse;

	public void setServiceResponse(ServiceResponse serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public ServiceResponse getServiceResponse() {
		return this.serviceResponse;
	}

}
