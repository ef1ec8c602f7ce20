/*
 * Packet subclass carrying a serviceResponse list of ProductModle; the getter returns null until
 * the setter runs.
 */
package com.app.libs.json;

import com.app.libs.bean.ProductModle;

import java.util.List;

public class ProductListJson extends Packet {

	private List<ProductModle> serviceResponse;

	public List<ProductModle> getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(List<ProductModle> serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

}
