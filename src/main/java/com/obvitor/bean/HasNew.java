/*
 * Holds a single String code, null until setCode is called.
 */
package com.obvitor.bean;

public class HasNew {
	private String Code;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}
}
