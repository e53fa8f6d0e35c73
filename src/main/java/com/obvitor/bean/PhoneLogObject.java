/*
 * Serializable wrapper around a list of PhoneLog entries; serialization succeeds only if the list
 * implementation stored here is itself serializable.
 */
package com.obvitor.bean;

import java.io.Serializable;
import java.util.List;

public class PhoneLogObject implements Serializable{
	
	private List<PhoneLog> PhoneLog;

	public List<PhoneLog> getPhoneLog() {
		return PhoneLog;
	}

	public void setPhoneLog(List<PhoneLog> phoneLog) {
		PhoneLog = phoneLog;
	}
}
