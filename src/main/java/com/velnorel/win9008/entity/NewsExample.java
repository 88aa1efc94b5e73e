/*
 * Stock news response; its nested NewsPage carries the next page number, a has-next flag, and a
 * NewsResult list that starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股新闻的返回结果.
 */
public class NewsExample {

	private NewsPage object;

	public NewsPage getObject() {
		return object;
	}

	/**
	 * 一页新闻.
	 */
	public static class NewsPage {

		private Integer nextPage;
		private Boolean hasNext;
		private List<NewsResult> result = new ArrayList<NewsResult>();

		public Integer getNextPage() {
			return nextPage;
		}

		public Boolean getHasNext() {
			return hasNext;
		}

		public List<NewsResult> getResult() {
			return result;
		}
	}
}
