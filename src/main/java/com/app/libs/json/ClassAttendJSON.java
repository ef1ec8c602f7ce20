/*
 * Holds two lists of HaveArrivedModle, one for arrived entries and one for non-arrival entries.
 * The setters store the given list references as they are, and each getter returns null until its
 * setter runs.
 */
package com.app.libs.json;

import com.app.libs.bean.HaveArrivedModle;

import java.util.List;

public class ClassAttendJSON {

	private List<HaveArrivedModle> haveArrived;
	private List<HaveArrivedModle> nonArrival;

	public void setHaveArrived(List<HaveArrivedModle> haveArrived) {
		this.haveArrived = haveArrived;
	}

	public List<HaveArrivedModle> getHaveArrived() {
		return haveArrived;
	}

	public void setNonArrival(List<HaveArrivedModle> nonArrival) {
		this.nonArrival = nonArrival;
	}

	public List<HaveArrivedModle> getNonArrival() {
		return nonArrival;
	}

}
