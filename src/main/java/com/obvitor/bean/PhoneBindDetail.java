package com.obvitor.bean;

/**
 * The bound account's user name and lock state.
 */
public class PhoneBindDetail {
	private String user_name;
	private boolean lock_status;

	public String getUser_name() {
		return user_name;
	}

	public boolean isLock_status() {
		return lock_status;
	}

	public void setLock_status(boolean lock_status) {
		this.lock_status = lock_status;
	}
}
