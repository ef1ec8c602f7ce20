/*
 * Holds a list of OnlineCoursesModule objects through a plain getter and setter; the getter
 * returns null until the setter runs.
 */
package com.app.libs.json;

import java.util.List;

public class OnlineCoursesView {
	private List<OnlineCoursesModule> modules;

	public List<OnlineCoursesModule> getModules() {
		return modules;
	}

	public void setModules(List<OnlineCoursesModule> modules) {
		this.modules = modules;
	}

}
