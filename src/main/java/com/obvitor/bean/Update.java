package com.obvitor.bean;

/**
 * One app version as the update check answers it.
 */
public class Update {
	private int versionCode;
	private String versionName;
	private String content;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
