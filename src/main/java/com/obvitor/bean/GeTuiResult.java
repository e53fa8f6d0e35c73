package com.obvitor.bean;

/**
 * SubmitOneOauth's answer: Status Success or Fail.
 */
public class GeTuiResult {
	private String Status;
	private String Message;

	public String getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}
}
