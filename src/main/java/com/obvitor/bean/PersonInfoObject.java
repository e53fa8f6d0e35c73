/*
 * Wraps a list of PersonInfo entries in the field Info with a plain getter and setter.
 */
package com.obvitor.bean;

import java.util.List;

public class PersonInfoObject {
	private List<PersonInfo> Info;

	public List<PersonInfo> getInfo() {
		return Info;
	}

	public void setInfo(List<PersonInfo> info) {
		Info = info;
	}
}
