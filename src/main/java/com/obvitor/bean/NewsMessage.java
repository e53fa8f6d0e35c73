/*
 * Read-only record of a message: its id, title, the client's name and logo, the time it was added,
 * and its contents, exposed only through getters.
 */
package com.obvitor.bean;

/**
 * One message of the message box.
 */
public class NewsMessage {
	private int id;
	private String title;
	private String client_name;
	private String client_logo;
	private String addtime;
	private String contents;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getClient_logo() {
		return client_logo;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContents() {
		return contents;
	}
}
