/*
 * Wraps a list of Update entries in the field AppVersion, null until set.
 */
package com.obvitor.bean;

import java.util.List;

public class UpdateObject {
	 private List<Update> AppVersion;

	public List<Update> getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(List<Update> appVersion) {
		AppVersion = appVersion;
	} 
	 
}
