package com.obvitor.bean;

import java.io.Serializable;

/**
 * One app bound to this token, as getPhoneSystemList lists it.
 */
public class PhoneBind implements Serializable {
	private String client_id;
	private String client_name;
	private String client_logo;
	private String user_name;

	public String getClient_id() {
		return client_id;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getClient_logo() {
		return client_logo;
	}

	public String getUser_name() {
		return user_name;
	}
}
