/*
 * Holds two Strings, Head and Nick, each null until its setter runs; no values are checked.
 */
package com.obvitor.bean;

public class PersonInfo {
	private String Head,Nick;

	public String getHead() {
		return Head;
	}

	public void setHead(String head) {
		Head = head;
	}

	public String getNick() {
		return Nick;
	}

	public void setNick(String nick) {
		Nick = nick;
	}
}
