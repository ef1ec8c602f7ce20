/*
 * Packet subclass carrying a serviceResponse list of ClassVideoModle; the getter returns null
 * until set.
 */
package com.app.libs.json;

import com.app.libs.bean.ClassVideoModle;

import java.util.List;

public class ClassroomVideoListJson extends Packet {
	
	private List<ClassVideoModle> serviceResponse;

	public List<ClassVideoModle> getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(List<ClassVideoModle> serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

}
