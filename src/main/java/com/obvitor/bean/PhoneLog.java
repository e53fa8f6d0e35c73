/*
 * Serializable record of one log entry, with nine String fields and a plain getter and setter for
 * each. Nothing is parsed or validated here; callers interpret the values. LogAdapter reads
 * client_name, funckey, client_logo, log_time and isnormal to draw a timeline row.
 */
package com.obvitor.bean;

import java.io.Serializable;

public class PhoneLog implements Serializable{
	
	/**
	 * Every field is a String, including log_time and isnormal, so LogAdapter parses the time
	 * through Log.getData and compares isnormal to "False" as text.
	 */
	private String log_id,client_id,client_logo,client_name,log_time,isnormal,funckey,ip,city;

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getClient_logo() {
		return client_logo;
	}

	public void setClient_logo(String client_logo) {
		this.client_logo = client_logo;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getLog_time() {
		return log_time;
	}

	public void setLog_time(String log_time) {
		this.log_time = log_time;
	}

	/**
	 * LogAdapter calls equals on this value, so a null isnormal makes it throw while drawing the
	 * row.
	 */
	public String getIsnormal() {
		return isnormal;
	}

	public void setIsnormal(String isnormal) {
		this.isnormal = isnormal;
	}

	public String getFunckey() {
		return funckey;
	}

	public void setFunckey(String funckey) {
		this.funckey = funckey;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
