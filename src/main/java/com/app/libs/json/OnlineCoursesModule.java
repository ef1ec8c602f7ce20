/*
 * Holds a ClassVideoModle list in the property defaults; the getter returns the stored list
 * itself, null until set.
 */
package com.app.libs.json;

import com.app.libs.bean.ClassVideoModle;

import java.util.List;

/**
 * 同在课堂的一个栏目，defaults 为该栏目的课程视频。
 */
public class OnlineCoursesModule {
	private List<ClassVideoModle> defaults;

	public List<ClassVideoModle> getDefaults() {
		return defaults;
	}

	public void setDefaults(List<ClassVideoModle> defaults) {
		this.defaults = defaults;
	}

}
