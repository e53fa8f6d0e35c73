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

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getClient_logo() {
		return client_logo;
	}

	public void setClient_logo(String client_logo) {
		this.client_logo = client_logo;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
