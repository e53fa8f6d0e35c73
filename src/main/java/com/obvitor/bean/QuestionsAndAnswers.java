/*
 * Serializable holder for a help entry's id, title and content; the id can be set but has no
 * getter, so only title and content are read back.
 */
package com.obvitor.bean;

import java.io.Serializable;

/**
 * One help question and its answer.
 */
public class QuestionsAndAnswers implements Serializable {
	private int id;
	private String title;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
