/*
 * Holds seven String fields: CallBack, Status, OpenID, ExpiresTime, SID, UUID and QrcodeType. Each
 * has a plain getter and setter with no checks, and every field stays null until set.
 */
package com.obvitor.bean;

public class ZxingMessage {
	/**
	 * ExpiresTime is stored as a String, so turning it into a time is left to whoever reads it.
	 */
	private String CallBack,Status,OpenID,ExpiresTime,SID,UUID,QrcodeType;

	public String getQrcodeType() {
		return QrcodeType;
	}

	public void setQrcodeType(String qrcodeType) {
		QrcodeType = qrcodeType;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}

	public String getExpiresTime() {
		return ExpiresTime;
	}

	public void setExpiresTime(String expiresTime) {
		ExpiresTime = expiresTime;
	}

	public String getOpenID() {
		return OpenID;
	}

	public void setOpenID(String openID) {
		OpenID = openID;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getCallBack() {
		return CallBack;
	}

	public void setCallBack(String callBack) {
		CallBack = callBack;
	}
}
