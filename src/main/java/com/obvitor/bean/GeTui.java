/*
 * Serializable holder for seven String fields describing a push message: title, remark, message,
 * type, user, key and SN. Each field has a plain getter and setter with no checks, and stays null
 * until set. Serializable lets an instance go through Java serialization, which is possible
 * because each field is a String.
 */
package com.obvitor.bean;

import java.io.Serializable;

public class GeTui implements Serializable{
	private String PushTitle,Remark,PushMsg,PushType,PushUser,PushKey,PushSN;

	public String getPushTitle() {
		return PushTitle;
	}

	public void setPushTitle(String pushTitle) {
		PushTitle = pushTitle;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getPushMsg() {
		return PushMsg;
	}

	public void setPushMsg(String pushMsg) {
		PushMsg = pushMsg;
	}

	public String getPushType() {
		return PushType;
	}

	public void setPushType(String pushType) {
		PushType = pushType;
	}

	public String getPushUser() {
		return PushUser;
	}

	public void setPushUser(String pushUser) {
		PushUser = pushUser;
	}

	public String getPushKey() {
		return PushKey;
	}

	public void setPushKey(String pushKey) {
		PushKey = pushKey;
	}

	public String getPushSN() {
		return PushSN;
	}

	public void setPushSN(String pushSN) {
		PushSN = pushSN;
	}
}
