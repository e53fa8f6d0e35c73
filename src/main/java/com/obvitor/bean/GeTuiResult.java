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

	public void setStatus(String status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
