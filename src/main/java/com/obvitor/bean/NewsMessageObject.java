/*
 * Wraps a list of NewsMessage items in a field named News, null until set.
 */
package com.obvitor.bean;

import java.util.List;

public class NewsMessageObject {
	
	private List<NewsMessage> News;

	public List<NewsMessage> getNews() {
		return News;
	}

	public void setNews(List<NewsMessage> news) {
		News = news;
	}

}
