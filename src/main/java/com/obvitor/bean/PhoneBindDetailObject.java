package com.obvitor.bean;

/**
 * getPhoneBind's answer: Data is null when the account is not bound.
 */
public class PhoneBindDetailObject {
	private PhoneBindDetail Data;
	private String Message;

	public PhoneBindDetail getData() {
		return Data;
	}

	public String getMessage() {
		return Message;
	}
}
